/*
 * Dagger factory that builds a new BusProvider on each get through one shared enum instance.
 */
package com.raldara.bus;

import dagger.internal.Factory;

public enum BusProvider_Factory implements Factory<BusProvider> {
    INSTANCE;
    @Override
    public BusProvider get() {
        return new BusProvider();
    }

    public static Factory<BusProvider> create() {
        return INSTANCE;
    }
}
