package com.raldara.rest.api;

import com.raldara.stubs.server.StubServers;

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
}
