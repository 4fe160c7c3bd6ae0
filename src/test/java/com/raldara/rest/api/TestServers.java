package com.raldara.rest.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldara.stubs.server.StubServers;

import java.util.function.BooleanSupplier;

/**
 * For tests: starts the replacement servers of stubs/server once and points the app's setting
 * (Address.SERVER_PROPERTY) at them. Call it before the code under test makes its first request.
 */
public final class TestServers {

    private TestServers() {
    }

    /** The base URL of the servers on this machine, e.g. "http://127.0.0.1:41234". */
    public static String start() {
        return StubServers.start();
    }

    /** Runs the main looper until the network threads' results make done true (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
