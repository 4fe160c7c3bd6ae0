/*
 * Access levels a service lookup can return, each carrying a short code string.
 */
package com.raldara.manager.product;

public enum ServiceAccess {
    TRIAL("FT"),
    SUBSCRIPTION("SS"),
    LIFE_TIME("LT"),
    NONE("NONE");

    public final String name;

    ServiceAccess(String name) {
        this.name = name;
    }
}
