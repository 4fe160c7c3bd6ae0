/*
 * Shares one event bus across the app. Posts go through the main thread's looper before they reach
 * the bus, so callers on any thread can publish, while subscribers must still register on the main
 * thread, as the MAIN enforcer requires.
 */
package com.raldara.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.raldara.bus.event.BusEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class BusProvider {

    /**
     * Static, so every instance, whether injected or built by hand, reaches the same bus and
     * handler.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public BusProvider() {
    }

    /**
     * Use this method to post event from any thread.
     */
    public void post(final BusEvent event) {
        if (event != null) {
            uiHandler.post( () -> BUS.post(event) );
        }
    }

    public Bus getEventBus() {
        return BUS;
    }
}
