/*
 * Part of the stub servers (see StubServers): the data set read from stubs/server/resources/data.json
 * and the state kept per user in memory (accounts, tokens, favourites, playlists, personal tabs,
 * history, progress lists, likes, settings).
 */
package com.raldara.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data set read from data.json in the given folder and every user's state in memory
 * only. A new Store starts again from the data set's users and keeps nothing that was added
 * before. It is also the lock OtherHosts takes for each request.
 */
final class Store {
    /** A token lives this long; after it the API answers 498 and the app refreshes it. */
    static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

    final File dir;
    final String base;
    final JsonObject data;
    final Map<Long, JsonObject> tabs = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Long> tokenExpiry = new HashMap<>();
    final List<JsonObject> comments = new ArrayList<>();
    final Map<Long, int[]> songbookLikes = new HashMap<>();
    /** Posts to the feedback and forms hosts, by host. */
    final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    long nextId = 900000;

    Store(File dir, String base) throws Exception {
        this.dir = dir;
        this.base = base;
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("tabs")) {
            JsonObject t = e.getAsJsonObject();
            tabs.put(t.get("id").getAsLong(), t);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = addUser(u.get("user_id").getAsLong(), u.get("username").getAsString(), u.get("password").getAsString(),
                    u.get("email").getAsString());
            // Practice times are counted back from the moment the store is built, so the dates
            // shift each time the servers start.
            addPractice(u, user, System.currentTimeMillis() / 1000);
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject().deepCopy());
        }
    }

    /** Practice a user of the data set already has: trackers and sessions, their times given in seconds before now ("ago"). */
    private static void addPractice(JsonObject from, User u, long now) {
        if (!from.has("sessions")) return;
        for (JsonElement e : from.getAsJsonArray("trackers")) {
            JsonObject tr = e.getAsJsonObject().deepCopy();
            tr.addProperty("date_start", now - tr.remove("ago").getAsLong());
            tr.addProperty("date_finish", 0);
            u.trackers.put(tr.get("tracker_id").getAsLong(), tr);
        }
        for (JsonElement e : from.getAsJsonArray("sessions")) {
            JsonObject se = e.getAsJsonObject().deepCopy();
            long start = now - se.remove("ago").getAsLong();
            se.addProperty("date_start", start);
            se.addProperty("date_finish", start + se.remove("seconds").getAsLong());
            u.sessions.add(se);
        }
    }

    synchronized long newId() {
        return ++nextId;
    }

    JsonArray array(String name) {
        JsonArray a = data.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    User addUser(long id, String name, String password, String email) {
        User u = new User(id, name, password, email);
        users.put(id, u);
        return u;
    }

    User byName(String nameOrEmail) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(nameOrEmail) || u.email.equalsIgnoreCase(nameOrEmail)) return u;
        }
        return null;
    }

    String secret() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** A fresh token pair for the user, as the user JSON the client saves. */
    synchronized JsonObject session(User u) {
        String token = secret();
        tokens.put(token, u.id);
        tokenExpiry.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        u.refreshToken = secret();
        JsonObject o = new JsonObject();
        o.addProperty("username", u.username);
        o.addProperty("user_id", u.id);
        o.addProperty("token", token);
        o.addProperty("refresh_token", u.refreshToken);
        o.addProperty("avatar", base + "/files/avatar/" + u.id + ".png");
        o.addProperty("email", u.email);
        return o;
    }

    /** The signed user, or null; a known but expired token gives -1 through expired[0]. */
    synchronized User user(String token, boolean[] expired) {
        if (token == null || !tokens.containsKey(token)) return null;
        if (tokenExpiry.get(token) < System.currentTimeMillis()) {
            expired[0] = true;
            return null;
        }
        return users.get(tokens.get(token));
    }

    synchronized void logout(String token) {
        tokens.remove(token);
        tokenExpiry.remove(token);
    }

    /** A tab of the data set or a personal tab of the user. */
    JsonObject tab(long id, User u) {
        JsonObject t = tabs.get(id);
        if (t == null && u != null) t = u.personal.get(id);
        return t;
    }

    /** What is kept for one user. */
    static final class User {
        final long id;
        final String username;
        String password;
        final String email;
        String refreshToken;
        final List<Long> favorites = new ArrayList<>();
        final Map<Long, JsonObject> personal = new LinkedHashMap<>();
        final Map<Long, JsonObject> playlists = new LinkedHashMap<>();
        final List<Long> canPlay = new ArrayList<>();
        final List<Long> playLater = new ArrayList<>();
        final Map<Long, JsonObject> chords = new LinkedHashMap<>();
        final Map<Long, Long> techniques = new LinkedHashMap<>();
        final Map<Long, JsonObject> videos = new LinkedHashMap<>();
        final Map<Long, Boolean> videoLikes = new HashMap<>();
        final Map<Long, Integer> commentRatings = new HashMap<>();
        final Map<Long, Boolean> songbookLikes = new HashMap<>();
        final Map<Long, JsonObject> trackers = new LinkedHashMap<>();
        final List<JsonObject> sessions = new ArrayList<>();
        final Map<String, String> settings = new LinkedHashMap<>();
        final Map<Long, Map<String, String>> tabSettings = new LinkedHashMap<>();
        final Map<String, Map<String, String>> tracks = new LinkedHashMap<>();
        final Map<Long, Long> history = new LinkedHashMap<>();
        final Map<Long, Integer> ratings = new HashMap<>();

        User(long id, String username, String password, String email) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.email = email;
            for (String k : new String[]{"leftHanded", "displayChords", "displayFreatboard", "playbackMetronome", "playbackCountIn"}) {
                settings.put(k, "0");
            }
        }
    }
}
