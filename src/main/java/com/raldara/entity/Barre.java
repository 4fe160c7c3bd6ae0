/*
 * Immutable value for one barre: all four fields are public and set once in the constructor, which
 * stores them as given.
 */
package com.raldara.entity;

/**
 * One finger laid across several strings at one fret. Strings are indexes of the arrays of the
 * variation that holds it, startString <= lastString.
 */
public final class Barre {

    public final int fret;
    public final int startString;
    public final int lastString;
    public final int finger;

    public Barre(int fret, int startString, int lastString, int finger) {
        this.fret = fret;
        this.startString = startString;
        this.lastString = lastString;
        this.finger = finger;
    }
}
