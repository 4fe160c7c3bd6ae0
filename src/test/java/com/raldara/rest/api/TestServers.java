/*
 * Gives the tests one shared set of servers and a way to wait for their answers on the main
 * looper. onSetupApplicationState starts the servers when none are running, and await spins the
 * looper until a condition holds.
 */
package com.raldara.rest.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldara.stubs.server.StubServers;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.function.BooleanSupplier;

/**
 * For tests: Robolectric calls this hook (META-INF/services) before each test's application starts;
 * it starts the replacement servers of stubs/server once and points the app's setting
 * (Address.SERVER_PROPERTY) at them, so no test's request reaches an outside host.
 */
public final class TestServers implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // ./run's host (src/run/java) has started them already, before the app
        if (System.getProperty(StubServers.PROPERTY) == null) {
            // Skipped when StubServers.PROPERTY is already set, so the servers are never started
            // twice in one process.
            StubServers.start();
        }
    }

    /** Runs the main looper until the network threads' results make done true (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is tested before idling, so a condition that already holds returns at once
        // without running queued work.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure that carries the cause.
                throw new AssertionError(e);
            }
        }
    }
}
