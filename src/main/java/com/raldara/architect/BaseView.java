package com.raldara.architect;

/**
 * Methods that every view has
 */
public interface BaseView {
}
