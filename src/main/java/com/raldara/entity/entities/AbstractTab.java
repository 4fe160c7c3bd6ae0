/*
 * Holds the descriptor of an open tab, which subclasses set and getTabDescriptor returns.
 */
package com.raldara.entity.entities;

/**
 * A tab opened for reading, around its descriptor.
 */
public abstract class AbstractTab {
    protected TabDescriptor mTabDescriptor;

    public TabDescriptor getTabDescriptor() {
        return mTabDescriptor;
    }
}
