/*
 * Shared helpers for the text tab tests: one signs a user in and one fetches a tab, both through
 * the same network clients the app uses. waitUntil turns the app's asynchronous work into a
 * blocking wait on the test thread. fetchTab itself depends on waitUntil to drive the main looper
 * until its callback has handed over a tab.
 */
package com.raldara.ui.activity.texttab;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raldara.entity.entities.TabDescriptor;
import com.raldara.model.account.AccountUtils;
import com.raldara.rest.api.NewApiNetworkClient;
import com.raldara.rest.api.ServerResponse;
import com.raldara.rest.api.Status;
import com.raldara.rest.api.tab.TabDataNetworkClient;
import com.raldara.rest.api.url.NewApiUrlBuilder;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Test helper: the API stand-in, a tab fetched as the app fetches it, a signed-in user, waiting for the app. */
final class TextTabScreens {

    private TextTabScreens() {
    }

    /** The tab as TabDescriptor.checkContentBeforeOpen hands it to the screen. */
    static TabDescriptor fetchTab(long id, String artist, String song, TabDescriptor.TabType type) {
        // Holds null until onReady runs; an AtomicReference, because the callback need not run on
        // the test thread.
        AtomicReference<TabDescriptor> ready = new AtomicReference<>();
        TabDescriptor.checkContentBeforeOpen(new TabDataNetworkClient(new NewApiNetworkClient()),
                new TabDescriptor(artist, song, id, type), new TabDescriptor.CheckCallback() {
                    @Override
                    public void onReady(TabDescriptor descriptor) {
                        ready.set(descriptor);
                    }

                    @Override
                    public void onError(Status error) {
                        // A server error becomes a test failure. Thrown from the callback, it
                        // surfaces on whichever thread runs the callback, and the test may then
                        // see only the later timeout.
                        throw new AssertionError(error.message);
                    }
                });
        waitUntil(() -> ready.get() != null);
        return ready.get();
    }

    /** Signs the demo user in against the API stand-in, as the sign-in screen does. */
    static void signIn() {
        // The server's answer comes back as the call's result rather than through a callback.
        ServerResponse response = new NewApiNetworkClient().putResponse(NewApiUrlBuilder.login("demo", "demo123"));
        try {
            // Any failure to read or save the answer fails the test at once.
            AccountUtils.saveUserDataFromJson(response.getJsonObject());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void waitUntil(BooleanSupplier condition) {
        // The deadline is ten seconds of wall time; a condition still false after that fails the
        // test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs everything queued on the main looper so that answers posted there
            // get delivered. The 20 ms sleep then gives background threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle after the condition holds runs anything queued in the round that made it
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
