/*
 * Stand-in for the servers the app calls (its own API server, the YouTube Data API, the Vimeo API,
 * the feedback and forms endpoints, geo-ip and the sound-font store): one small HTTP server on a
 * loopback port chosen at start, serving the data set in stubs/server/resources. It is started by
 * the ./run host and by the tests, never by the app.
 */
package com.raldara.stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServers {
    /** The setting rest.api.url.Address reads: every outside URL "https://host/path" goes to "<value>/host/path". */
    public static final String PROPERTY = "raldara.server";

    private static HttpServer server;
    private static Store store;
    private static String base;

    private StubServers() {
    }

    /** Starts the servers once per class loader and points the setting at them; returns the base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                base = "http://127.0.0.1:" + server.getAddress().getPort();
                store = new Store(dataDir(), base);
                server.createContext("/", new Router(store));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (Exception e) {
                server = null;
                throw new IllegalStateException("stub servers did not start", e);
            }
        }
        System.setProperty(PROPERTY, base);
        return base;
    }

    /** The fields of each post the given host got (e.g. the feedback host), oldest first. */
    public static synchronized List<Map<String, String>> received(String host) {
        synchronized (store) {
            return new ArrayList<>(store.received.getOrDefault(host, new ArrayList<>()));
        }
    }

    /** A user's account setting as the server keeps it (e.g. "leftHanded"), or null. */
    public static synchronized String setting(String username, String name) {
        synchronized (store) {
            Store.User u = store.byName(username);
            return u == null ? null : u.settings.get(name);
        }
    }

    /** Ends the lifetime of every token given so far, as time would; the app then has to refresh them. */
    public static synchronized void expireTokens() {
        synchronized (store) {
            store.tokenExpiry.replaceAll((token, time) -> 0L);
        }
    }

    static File dataDir() {
        String dir = System.getProperty("raldara.server.data");
        if (dir != null) {
            return new File(dir);
        }
        File f = new File("stubs/server/resources");
        return f.isDirectory() ? f : new File(System.getProperty("user.dir"), "stubs/server/resources");
    }
}
