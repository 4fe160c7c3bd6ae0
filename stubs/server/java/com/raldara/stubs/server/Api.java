/*
 * Part of the stub servers (see StubServers): the app's API (paths below /api/v1 of
 * rest/api/url/PAGE), each reply computed from the request, the data set and the user's state.
 */
package com.raldara.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.raldara.stubs.server.Router.Req;
import com.raldara.stubs.server.Router.Resp;
import com.raldara.stubs.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Api {
    static final int SEARCH_PAGE_SIZE = 10;
    static final int EXPLORE_PAGE_SIZE = 20;
    static final int SONGBOOK_PAGE_SIZE = 10;
    private static final Pattern CHORD = Pattern.compile("\\[ch\\](.*?)\\[/ch\\]");
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.\\-]+");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Map<String, String> TYPE_NUMBERS = new HashMap<>();

    static {
        TYPE_NUMBERS.put("200", "Tabs");
        TYPE_NUMBERS.put("300", "Chords");
        TYPE_NUMBERS.put("400", "Bass Tabs");
        TYPE_NUMBERS.put("500", "Pro");
        TYPE_NUMBERS.put("600", "Power");
        TYPE_NUMBERS.put("700", "Drum Tabs");
        TYPE_NUMBERS.put("800", "Ukulele Chords");
    }

    private final Store s;
    private final Random random = new Random();

    Api(Store store) {
        this.s = store;
    }

    Resp handle(Req r) {
        synchronized (s) {
            return route(r);
        }
    }

    private Resp route(Req r) {
        String m = r.method;
        String p = r.path;
        // public paths
        switch (p) {
            case "/common/hello":
                JsonObject hello = new JsonObject();
                hello.addProperty("timestamp", System.currentTimeMillis() / 1000);
                return Resp.ok(hello);
            case "/auth/login":
                if (m.equals("PUT")) return login(r);
                if (m.equals("POST")) return register(r);
                if (m.equals("DELETE")) {
                    s.logout(r.p("token"));
                    return Resp.done();
                }
                break;
            case "/auth/oauth":
                // The sign-in stand-ins hand no provider token the server could verify.
                return Resp.error(422, "Incorrect access token");
            case "/auth/password": {
                User u = s.byName(r.p("email", ""));
                return u == null ? Resp.error(404, "No account uses this e-mail") : Resp.done();
            }
            case "/auth/refresh": {
                User u = s.users.get(r.n("user_id", -1));
                if (u == null || u.refreshToken == null || !u.refreshToken.equals(r.p("refresh_token"))) {
                    return Resp.error(401, "Incorrect refresh token");
                }
                return Resp.ok(s.session(u));
            }
            case "/tab/search":
                return m.equals("OPTIONS") ? searchOptions() : search(r);
            case "/tab/suggestion":
                return suggestions(r);
            case "/tab/explore":
                return m.equals("OPTIONS") ? searchOptions() : explore(r);
            case "/tab/random":
                return randomTab(r);
            case "/tab/tabProBrother":
                return proBrother(r);
            case "/tab/applicature":
                return m.equals("PUT") ? simplify(r) : applicature(r);
            case "/tab/list/tabPack":
                return tabPacks();
            case "/list/songbook/featured":
                return featured(r);
            case "/list/songbook/explore":
                return songbooks(r);
            case "/app/news":
                return news();
            case "/video/explore":
                return exploreVideos(r);
            case "/video/user":
                return userVideos(r);
            case "/video/view":
                return videoView(r);
            case "/statistic/device":
            case "/statistic/android/install":
            case "/push/androidToken":
                return Resp.done();
            case "/app/ab/test":
                return abTest(r);
            case "/purchase/product":
                return products();
            default:
        }
        boolean[] expired = new boolean[1];
        User u = s.user(r.p("token"), expired);
        if (p.equals("/tab/info")) return tabInfo(r, u);
        if (p.equals("/tab/comment") && m.equals("GET")) return comments(r, u);
        if (p.equals("/tab/technique")) return tabTechniques(r);
        if (p.equals("/video/tab")) return tabVideos(r);
        if (p.equals("/list/guitar/technique") && m.equals("OPTIONS")) {
            JsonArray all = new JsonArray();
            for (JsonElement e : s.array("techniques")) all.add(techniqueJson(e.getAsJsonObject()));
            return Resp.ok(all);
        }
        if (p.equals("/list/personal") && m.equals("OPTIONS")) {
            JsonObject o = new JsonObject();
            o.add("tuning", s.array("tunings"));
            return Resp.ok(o);
        }
        if (p.equals("/list/songbook/like") && m.equals("GET") && u == null) return songbookLikes(r, null);
        if (u == null) {
            return expired[0] ? Resp.error(498, "Token expired") : Resp.error(401, "Unauthorized");
        }
        switch (p) {
            case "/list/myTab":
                return tabList(r, u, u.favorites);
            case "/list/tabPro":
                return proFavorites(r, u);
            case "/list/personal":
                return personal(r, u);
            case "/list/songbook/collection":
                return playlists(r, u);
            case "/list/songbook/tab":
                return playlistTabs(r, u);
            case "/list/canPlay":
                return tabList(r, u, u.canPlay);
            case "/list/playLater":
                return tabList(r, u, u.playLater);
            case "/list/history":
                return history(r, u);
            case "/list/chord/library":
                return chords(r, u);
            case "/list/guitar/technique":
                return techniques(r, u);
            case "/list/learning/tracker":
            case "/list/learning/tab":
                return trackers(r, u);
            case "/list/learning/session":
                return sessions(r, u);
            case "/setting/user":
                return userSettings(r, u);
            case "/setting/tab":
                return tabSettings(r, u);
            case "/setting/track":
                return trackSettings(r, u);
            case "/tab/rating":
                return rate(r, u);
            case "/tab/comment":
                return addComment(r, u);
            case "/tab/comment/like":
                return commentRating(r, u, 1);
            case "/tab/comment/dislike":
                return commentRating(r, u, -1);
            case "/list/songbook/like":
                return songbookLikes(r, u);
            case "/list/songbook/hit":
                return songbookHit(r);
            case "/video/my/vimeo":
                return myVideos(r, u);
            case "/video/like":
                return videoLikes(r, u);
            case "/purchase/service/access":
                return services(u);
            case "/purchase/transaction/android":
                // The billing stand-in signs no purchase, so no receipt is ever valid here.
                return Resp.error(422, "Purchase not verified");
            default:
                return Resp.error(404, "Not found: " + m + " " + p);
        }
    }

    // ---- auth

    private Resp login(Req r) {
        User u = s.byName(r.p("username", ""));
        if (u == null) return Resp.error(422, "Incorrect username");
        if (!u.password.equals(r.p("password", ""))) return Resp.error(422, "Incorrect password");
        return Resp.ok(s.session(u));
    }

    private Resp register(Req r) {
        String name = r.p("username", "");
        String email = r.p("email", "");
        String password = r.p("password", "");
        String error = name.length() < 3 ? "username_short"
                : name.length() > 15 ? "username_long"
                : !USERNAME.matcher(name).matches() ? "username_invalid_symbols"
                : !EMAIL.matcher(email).matches() ? "email_invalid"
                : s.byName(name) != null ? "username_exist"
                : s.byName(email) != null ? "email_exist"
                : password.isEmpty() ? "password_short" : null;
        if (error != null) return Resp.error(422, error);
        return Resp.ok(s.session(s.addUser(s.newId(), name, password, email)));
    }

    // ---- tabs

    static String str(JsonObject o, String k, String def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** The tab as lists carry it. */
    JsonObject brief(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "song_name", "artist_name", "type", "part", "version", "votes", "rating",
                "tab_access_type", "tp_version", "preset_id"}) {
            if (t.has(k)) o.add(k, t.get(k));
        }
        if (!o.has("tab_access_type")) o.addProperty("tab_access_type", "public");
        if (t.has("tonality_name")) {
            JsonObject rec = new JsonObject();
            rec.addProperty("tonality_name", str(t, "tonality_name", ""));
            o.add("recording", rec);
        }
        return o;
    }

    /** A list entry with the date the user put it there (seconds). */
    JsonObject dated(JsonObject t, long dateSeconds) {
        JsonObject o = new JsonObject();
        o.add("tab", brief(t));
        o.addProperty("date", String.valueOf(dateSeconds));
        return o;
    }

    /** The tab as /tab/info gives it: the brief keys plus content and everything about it. */
    JsonObject full(JsonObject t, User u) {
        JsonObject o = brief(t);
        String artist = str(t, "artist_name", "");
        String song = str(t, "song_name", "");
        long id = t.get("id").getAsLong();
        JsonArray versions = new JsonArray();
        JsonArray recommended = new JsonArray();
        for (JsonObject other : s.tabs.values()) {
            if (other.get("id").getAsLong() == id) continue;
            if (str(other, "artist_name", "").equalsIgnoreCase(artist)) {
                if (str(other, "song_name", "").equalsIgnoreCase(song)) {
                    versions.add(brief(other));
                } else if (recommended.size() < 3) {
                    recommended.add(brief(other));
                }
            }
        }
        o.add("versions", versions);
        o.add("recommended", recommended);
        for (String k : new String[]{"difficulty", "capo", "tuning", "content", "strumming", "version_description"}) {
            if (t.has(k)) o.add(k, t.get(k));
        }
        int videos = 0;
        for (JsonElement v : s.array("videos")) {
            if (v.getAsJsonObject().get("tab_id").getAsLong() == id) videos++;
        }
        o.addProperty("videosCount", videos);
        Integer rated = u == null ? null : u.ratings.get(id);
        o.addProperty("userRating", rated == null ? 0 : rated);
        o.addProperty("urlWeb", s.base + "/www.songsheets.example/tab/" + id);
        long contributorId = (long) num(t, "user_id");
        User c = s.users.get(contributorId);
        if (c != null) {
            JsonObject contributor = new JsonObject();
            contributor.addProperty("username", c.username);
            contributor.addProperty("user_id", c.id);
            o.add("contributor", contributor);
        }
        if (t.has("content")) {
            o.add("applicature", shapes(chordsOf(str(t, "content", "")), instrumentOf(t)));
        }
        if (t.has("file")) {
            String url = s.base + "/files/gp/" + str(t, "file", "");
            JsonObject urls = new JsonObject();
            urls.addProperty("source", url);
            urls.addProperty("gp", url);
            urls.addProperty("tux_guitar", url);
            o.add("content_urls", urls);
        }
        return o;
    }

    static String instrumentOf(JsonObject t) {
        return str(t, "type", "").startsWith("Ukulele") ? "ukulele" : "guitar";
    }

    static List<String> chordsOf(String content) {
        Set<String> names = new LinkedHashSet<>();
        Matcher mt = CHORD.matcher(content);
        while (mt.find()) names.add(mt.group(1).trim());
        return new ArrayList<>(names);
    }

    /** The chord shapes of the data set for these chord names and instrument. */
    JsonArray shapes(List<String> names, String instrument) {
        JsonArray out = new JsonArray();
        JsonObject all = s.data.getAsJsonObject("chords");
        JsonObject byName = all == null ? null : all.getAsJsonObject(instrument);
        for (String n : names) {
            if (byName != null && byName.has(n)) out.add(byName.get(n));
        }
        return out;
    }

    private Resp tabInfo(Req r, User u) {
        long id = r.n("tab_id", -1);
        JsonObject t = "personal".equals(r.p("tab_access_type")) && u != null ? u.personal.get(id) : s.tabs.get(id);
        if (t == null) return Resp.error(404, "Tab not found");
        if (u != null) u.history.put(id, System.currentTimeMillis() / 1000);
        t.addProperty("hits", (long) num(t, "hits") + 1);
        return Resp.ok(full(t, u));
    }

    private boolean matches(JsonObject t, String[] words) {
        String text = (str(t, "artist_name", "") + " " + str(t, "song_name", "")).toLowerCase(Locale.US);
        for (String w : words) {
            if (!w.isEmpty() && !text.contains(w)) return false;
        }
        return true;
    }

    private Resp search(Req r) {
        String title = r.p("title", "").toLowerCase(Locale.US).trim();
        String[] words = title.split("\\s+");
        List<String> types = new ArrayList<>();
        for (String n : r.list("type")) {
            if (TYPE_NUMBERS.containsKey(n)) types.add(TYPE_NUMBERS.get(n));
        }
        List<String> parts = r.list("part");
        List<String> ratings = r.list("rating");
        List<String> tunings = r.list("tuning");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : s.tabs.values()) {
            if (title.isEmpty() || !matches(t, words)) continue;
            if (!types.isEmpty() && !types.contains(str(t, "type", ""))) continue;
            if (!parts.isEmpty() && !parts.contains(str(t, "part", ""))) continue;
            if (!ratings.isEmpty()) {
                long stars = Math.round(num(t, "rating"));
                boolean ok = false;
                for (String rt : ratings) ok |= rt.equals(String.valueOf(stars));
                if (!ok) continue;
            }
            if (!tunings.isEmpty()) {
                String tn = str(t, "tuning_name", "").toLowerCase(Locale.US);
                String tv = str(t, "tuning", "").toLowerCase(Locale.US);
                if (!tunings.contains(tn) && !tunings.contains(tv)) continue;
            }
            found.add(t);
        }
        found.sort(Comparator.comparingDouble((JsonObject t) -> -num(t, "hits")));
        int page = (int) Math.max(1, r.n("page", 1));
        int pages = (found.size() + SEARCH_PAGE_SIZE - 1) / SEARCH_PAGE_SIZE;
        if (found.isEmpty() || page > pages) return Resp.error(404, "Nothing found");
        JsonArray tabs = new JsonArray();
        for (JsonObject t : found.subList((page - 1) * SEARCH_PAGE_SIZE, Math.min(found.size(), page * SEARCH_PAGE_SIZE))) {
            tabs.add(brief(t));
        }
        JsonObject o = new JsonObject();
        o.add("tabs", tabs);
        return Resp.ok(o).header("X-Pagination-Current-Page", String.valueOf(page))
                .header("X-Pagination-Page-Count", String.valueOf(pages))
                .header("X-Pagination-Total-Count", String.valueOf(found.size()));
    }

    private Resp searchOptions() {
        JsonObject o = new JsonObject();
        JsonArray types = new JsonArray();
        for (Map.Entry<String, String> e : TYPE_NUMBERS.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("id", e.getKey());
            t.addProperty("name", e.getValue());
            types.add(t);
        }
        o.add("type", types);
        o.add("tuning", s.array("tunings"));
        return Resp.ok(o);
    }

    private Resp suggestions(Req r) {
        String q = r.p("q", "").replace('_', ' ').toLowerCase(Locale.US).trim();
        Set<String> out = new LinkedHashSet<>();
        if (!q.isEmpty()) {
            for (JsonObject t : s.tabs.values()) {
                for (String k : new String[]{"artist_name", "song_name"}) {
                    String v = str(t, k, "").toLowerCase(Locale.US);
                    if (v.startsWith(q) || v.contains(" " + q)) out.add(v);
                }
            }
        }
        JsonArray a = new JsonArray();
        int n = 0;
        for (String v : out) {
            if (n++ < 10) a.add(v);
        }
        JsonObject o = new JsonObject();
        o.add("suggestions", a);
        return Resp.ok(o);
    }

    private Resp explore(Req r) {
        String type = TYPE_NUMBERS.get(r.p("type", ""));
        String order = r.p("order", "hits");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : s.tabs.values()) {
            if (type == null || type.equals(str(t, "type", ""))) found.add(t);
        }
        found.sort(Comparator.comparingDouble((JsonObject t) -> -num(t, order.equals("hits_daily") ? "hits_daily" : "hits")));
        int page = (int) Math.max(1, r.n("page", 1));
        int from = (page - 1) * EXPLORE_PAGE_SIZE;
        if (from >= found.size()) return Resp.error(404, "Nothing found");
        JsonArray a = new JsonArray();
        for (JsonObject t : found.subList(from, Math.min(found.size(), from + EXPLORE_PAGE_SIZE))) a.add(brief(t));
        return Resp.ok(a);
    }

    private Resp randomTab(Req r) {
        Set<String> types = new LinkedHashSet<>();
        for (String n : r.list("type")) {
            if (TYPE_NUMBERS.containsKey(n)) types.add(TYPE_NUMBERS.get(n));
        }
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject t : s.tabs.values()) {
            if (types.isEmpty() || types.contains(str(t, "type", ""))) pool.add(t);
        }
        if (pool.isEmpty()) return Resp.error(404, "Nothing found");
        JsonObject o = new JsonObject();
        o.addProperty("id", pool.get(random.nextInt(pool.size())).get("id").getAsString());
        return Resp.ok(o);
    }

    private Resp proBrother(Req r) {
        JsonObject t = s.tabs.get(r.n("tab_id", -1));
        if (t == null) return Resp.error(404, "Tab not found");
        for (JsonObject other : s.tabs.values()) {
            if (str(other, "type", "").equals("Pro") || str(other, "type", "").equals("Power")) {
                if (str(other, "artist_name", "").equalsIgnoreCase(str(t, "artist_name", ""))
                        && str(other, "song_name", "").equalsIgnoreCase(str(t, "song_name", ""))) {
                    return Resp.ok(brief(other));
                }
            }
        }
        return Resp.error(404, "No pro tab for this song");
    }

    private Resp applicature(Req r) {
        List<String> names = new ArrayList<>();
        for (Map<String, String> row : chordParams(r)) names.addAll(row.values());
        return Resp.ok(shapes(names, r.p("instrument", "guitar")));
    }

    /** chords[NAME]=NAME parameters, as single-entry rows. */
    private static List<Map<String, String>> chordParams(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) {
            if (e.getKey().startsWith("chords[") && e.getKey().endsWith("]")) {
                out.add(Collections.singletonMap(e.getKey().substring(7, e.getKey().length() - 1), e.getValue().get(0)));
            }
        }
        return out;
    }

    /** A chord reduced to its plain triad: root, accidental and minor, no extensions or bass. */
    static String simplified(String chord) {
        Matcher mt = Pattern.compile("^([A-G][#b]?)(m(?!aj))?").matcher(chord);
        return mt.find() ? mt.group(1) + (mt.group(2) == null ? "" : "m") : chord;
    }

    private Resp simplify(Req r) {
        JsonArray a = new JsonArray();
        for (Map<String, String> row : chordParams(r)) {
            for (String name : row.values()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", name);
                o.addProperty("value", simplified(name));
                a.add(o);
            }
        }
        return Resp.ok(a);
    }

    private Resp tabPacks() {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.array("packs")) {
            JsonObject pack = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("name", str(pack, "name", ""));
            JsonArray tabs = new JsonArray();
            for (JsonElement id : pack.getAsJsonArray("tabs")) {
                JsonObject t = s.tabs.get(id.getAsLong());
                if (t != null) tabs.add(brief(t));
            }
            o.add("tabs", tabs);
            out.add(o);
        }
        return Resp.ok(out);
    }

    // ---- songbooks (collections) and news

    JsonObject songbook(JsonObject b, User u) {
        JsonObject o = new JsonObject();
        long id = b.get("id").getAsLong();
        for (String k : new String[]{"id", "name", "description", "date"}) o.add(k, b.get(k));
        o.addProperty("image", s.base + "/files/image/songbook" + id + ".png");
        int[] likes = s.songbookLikes.get(id);
        o.addProperty("likes", (long) num(b, "likes") + (likes == null ? 0 : likes[0]));
        o.addProperty("liked", u != null && Boolean.TRUE.equals(u.songbookLikes.get(id)) ? 1 : 0);
        o.addProperty("hits", (long) num(b, "hits"));
        JsonArray tabs = new JsonArray();
        for (JsonElement t : b.getAsJsonArray("tabs")) {
            JsonObject tab = s.tabs.get(t.getAsLong());
            if (tab != null) tabs.add(brief(tab));
        }
        o.add("tabs", tabs);
        return o;
    }

    private Resp featured(Req r) {
        String category = r.p("category", "home");
        JsonArray a = new JsonArray();
        for (JsonElement e : s.array("songbooks")) {
            JsonObject b = e.getAsJsonObject();
            for (JsonElement c : b.getAsJsonArray("category")) {
                if (c.getAsString().equals(category)) a.add(songbook(b, null));
            }
        }
        return Resp.ok(a);
    }

    private Resp songbooks(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.array("songbooks")) all.add(e.getAsJsonObject());
        String order = r.p("order", "date");
        all.sort(Comparator.comparingDouble((JsonObject b) -> -num(b, order.equals("likes") ? "likes" : "date")));
        int page = (int) Math.max(1, r.n("page", 1));
        int pages = (all.size() + SONGBOOK_PAGE_SIZE - 1) / SONGBOOK_PAGE_SIZE;
        if (page > pages) return Resp.error(404, "Nothing found");
        JsonArray a = new JsonArray();
        for (JsonObject b : all.subList((page - 1) * SONGBOOK_PAGE_SIZE, Math.min(all.size(), page * SONGBOOK_PAGE_SIZE))) {
            a.add(songbook(b, null));
        }
        return Resp.ok(a).header("X-Pagination-Current-Page", String.valueOf(page))
                .header("X-Pagination-Page-Count", String.valueOf(pages))
                .header("X-Pagination-Total-Count", String.valueOf(all.size()));
    }

    private Resp songbookLikes(Req r, User u) {
        if (r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            for (String id : r.list("ids")) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                boolean liked = u != null && Boolean.TRUE.equals(u.songbookLikes.get(Long.parseLong(id)));
                o.addProperty("rating", liked ? "1" : "0");
                a.add(o);
            }
            return Resp.ok(a);
        }
        long id = r.n("id", -1);
        boolean like = r.method.equals("POST");
        if (like == Boolean.TRUE.equals(u.songbookLikes.get(id))) {
            return Resp.error(422, like ? "Already liked" : "Not liked");
        }
        u.songbookLikes.put(id, like);
        s.songbookLikes.computeIfAbsent(id, x -> new int[1])[0] += like ? 1 : -1;
        return Resp.done();
    }

    private Resp songbookHit(Req r) {
        for (JsonElement e : s.array("songbooks")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("id").getAsLong() == r.n("id", -1)) {
                b.addProperty("hits", (long) num(b, "hits") + 1);
                return Resp.done();
            }
        }
        return Resp.error(404, "Songbook not found");
    }

    private Resp news() {
        JsonArray a = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : s.array("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("date_expire") && n.get("date_expire").getAsLong() < now) continue;
            JsonObject o = n.deepCopy();
            o.addProperty("image", s.base + "/files/image/news" + n.get("id").getAsLong() + ".png");
            a.add(o);
        }
        return Resp.ok(a);
    }

    // ---- comments and rating

    JsonObject comment(JsonObject c, User u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "text", "date", "rating"}) o.add(k, c.get(k));
        User author = s.users.get(c.get("user_id").getAsLong());
        o.addProperty("username", author == null ? "guest" : author.username);
        o.addProperty("avatar", s.base + "/files/avatar/" + c.get("user_id").getAsLong() + ".png");
        o.addProperty("user_id", c.get("user_id").getAsLong());
        JsonArray children = new JsonArray();
        for (JsonObject child : s.comments) {
            if (child.get("parent_id").getAsLong() == c.get("id").getAsLong()) children.add(comment(child, u));
        }
        o.add("children", children);
        return o;
    }

    private Resp comments(Req r, User u) {
        long tab = r.n("tab_id", -1);
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : s.comments) {
            if (c.get("tab_id").getAsLong() == tab && c.get("parent_id").getAsLong() == 0) top.add(c);
        }
        if (top.isEmpty()) return Resp.error(404, "No comments");
        top.sort(Comparator.comparingDouble((JsonObject c) -> -num(c, "date")));
        JsonObject best = Collections.max(top, Comparator.comparingDouble((JsonObject c) -> num(c, "rating")));
        JsonObject worst = Collections.min(top, Comparator.comparingDouble((JsonObject c) -> num(c, "rating")));
        JsonArray a = new JsonArray();
        for (JsonObject c : top) a.add(comment(c, u));
        JsonObject o = new JsonObject();
        o.addProperty("best_comment_id", num(best, "rating") > 0 ? best.get("id").getAsLong() : 0);
        o.addProperty("worst_comment_id", num(worst, "rating") < 0 ? worst.get("id").getAsLong() : 0);
        o.add("comments", a);
        return Resp.ok(o);
    }

    private Resp addComment(Req r, User u) {
        if (r.method.equals("DELETE")) {
            Iterator<JsonObject> it = s.comments.iterator();
            while (it.hasNext()) {
                JsonObject c = it.next();
                if (c.get("id").getAsLong() == r.n("id", -1) && c.get("user_id").getAsLong() == u.id) {
                    it.remove();
                    return Resp.done();
                }
            }
            return Resp.error(404, "Comment not found");
        }
        String text = r.p("text", "").trim();
        if (text.isEmpty()) return Resp.error(422, "Empty comment");
        JsonObject c = new JsonObject();
        c.addProperty("id", s.newId());
        c.addProperty("tab_id", r.n("tab_id", 0));
        c.addProperty("parent_id", r.n("parent_id", 0));
        c.addProperty("user_id", u.id);
        c.addProperty("text", text);
        c.addProperty("date", System.currentTimeMillis() / 1000);
        c.addProperty("rating", 0);
        c.addProperty("type", r.n("type", 0));
        s.comments.add(c);
        JsonObject o = comment(c, u);
        o.remove("children");
        return Resp.ok(o);
    }

    private Resp commentRating(Req r, User u, int sign) {
        if (r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            for (String id : r.list("ids")) {
                Integer rt = u.commentRatings.get(Long.parseLong(id));
                if (rt == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", Long.parseLong(id));
                o.addProperty("rating", rt);
                a.add(o);
            }
            return a.size() == 0 ? Resp.error(404, "No likes") : Resp.ok(a);
        }
        long id = r.n("id", -1);
        JsonObject c = null;
        for (JsonObject x : s.comments) {
            if (x.get("id").getAsLong() == id) c = x;
        }
        if (c == null) return Resp.error(404, "Comment not found");
        Integer old = u.commentRatings.remove(id);
        int rating = (int) num(c, "rating") - (old == null ? 0 : old);
        if (r.method.equals("POST")) {
            u.commentRatings.put(id, sign);
            rating += sign;
        } else if (old == null || old != sign) {
            if (old != null) u.commentRatings.put(id, old);
            return Resp.error(404, "Not rated");
        }
        c.addProperty("rating", rating);
        return Resp.done();
    }

    private Resp rate(Req r, User u) {
        long id = r.n("tab_id", -1);
        int rate = (int) r.n("rate", 0);
        JsonObject t = s.tabs.get(id);
        if (t == null) return Resp.error(404, "Tab not found");
        if (rate < 1 || rate > 5) return Resp.error(422, "Rate must be 1 to 5");
        Integer old = u.ratings.put(id, rate);
        double votes = num(t, "votes");
        double sum = num(t, "rating") * votes - (old == null ? 0 : old) + rate;
        if (old == null) votes++;
        t.addProperty("votes", (long) votes);
        t.addProperty("rating", Math.round(sum / votes * 100) / 100.0);
        return Resp.done();
    }

    // ---- per-user lists

    /** The pro app's favourites: the pro tabs among them. */
    private Resp proFavorites(Req r, User u) {
        if (!r.method.equals("GET")) return tabList(r, u, u.favorites);
        List<Long> pro = new ArrayList<>();
        for (long id : u.favorites) {
            JsonObject t = s.tab(id, u);
            if (t != null && (str(t, "type", "").equals("Pro") || str(t, "type", "").equals("Power"))) pro.add(id);
        }
        Map<Long, Long> dates = listDates.computeIfAbsent(u.favorites, x -> new HashMap<>());
        JsonArray a = new JsonArray();
        for (long id : pro) a.add(dated(s.tab(id, u), dates.getOrDefault(id, 0L)));
        return a.size() == 0 ? Resp.error(404, "Empty list") : Resp.ok(a);
    }

    private final Map<List<Long>, Map<Long, Long>> listDates = new java.util.IdentityHashMap<>();

    /** GET lists the tabs (404 when none), POST adds tab_id, DELETE removes it (404 when absent). */
    private Resp tabList(Req r, User u, List<Long> list) {
        Map<Long, Long> dates = listDates.computeIfAbsent(list, x -> new HashMap<>());
        if (r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            for (long id : list) {
                JsonObject t = s.tab(id, u);
                if (t != null) a.add(dated(t, dates.getOrDefault(id, 0L)));
            }
            return a.size() == 0 ? Resp.error(404, "Empty list") : Resp.ok(a);
        }
        long id = r.n("tab_id", -1);
        if (r.method.equals("POST")) {
            if (s.tab(id, u) == null) return Resp.error(404, "Tab not found");
            if (!list.contains(id)) list.add(0, id);
            dates.put(id, System.currentTimeMillis() / 1000);
            return Resp.done();
        }
        if (r.method.equals("DELETE")) {
            return list.remove(Long.valueOf(id)) ? Resp.done() : Resp.error(404, "Tab not in list");
        }
        return Resp.error(405, "Method not allowed");
    }

    private Resp history(Req r, User u) {
        if (r.method.equals("POST")) {
            for (Map<String, String> row : r.rows("tabs")) {
                try {
                    u.history.put(Long.parseLong(row.get("tab_id")), Long.parseLong(row.getOrDefault("date", "0")));
                } catch (NumberFormatException ignored) {
                }
            }
            return Resp.done();
        }
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(u.history.entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray a = new JsonArray();
        for (Map.Entry<Long, Long> e : entries) {
            JsonObject t = s.tab(e.getKey(), u);
            if (t != null) a.add(dated(t, e.getValue()));
        }
        return a.size() == 0 ? Resp.error(404, "Empty list") : Resp.ok(a);
    }

    private Resp personal(Req r, User u) {
        switch (r.method) {
            case "GET": {
                JsonArray a = new JsonArray();
                for (JsonObject t : u.personal.values()) a.add(full(t, u));
                return a.size() == 0 ? Resp.error(404, "Empty list") : Resp.ok(a);
            }
            case "DELETE":
                return u.personal.remove(r.n("tab_id", -1)) != null ? Resp.done() : Resp.error(404, "Tab not found");
            case "POST":
            case "PUT": {
                JsonObject t;
                if (r.method.equals("PUT")) {
                    t = u.personal.get(r.n("tab_id", -1));
                    if (t == null) return Resp.error(404, "Tab not found");
                } else {
                    JsonObject original = s.tabs.get(r.n("original_public_tab_id", -1));
                    t = original == null ? new JsonObject() : original.deepCopy();
                    t.remove("file");
                    t.addProperty("id", s.newId());
                    t.addProperty("user_id", u.id);
                    t.addProperty("tab_access_type", "personal");
                    t.addProperty("version", 1);
                }
                for (String k : new String[]{"artist_name", "song_name", "content", "difficulty", "tuning", "tonality_name"}) {
                    String key = k.equals("tonality_name") ? "tonality" : k;
                    if (r.p(key) != null) t.addProperty(k, r.p(key));
                }
                if (r.p("type") != null) t.addProperty("type", r.p("type").equals("Tab Pro") ? "Pro" : r.p("type"));
                if (r.p("capo") != null) t.addProperty("capo", r.n("capo", 0));
                String part = r.p("part", "").toLowerCase(Locale.US);
                t.addProperty("part", part.equals("whole_song") || part.equals("null") ? "" : part);
                if (r.p("strumming") != null) {
                    try {
                        t.add("strumming", new JsonParser().parse(r.p("strumming")));
                    } catch (Exception ignored) {
                    }
                }
                if (!t.has("song_name") || !t.has("artist_name")) return Resp.error(422, "Song and artist names are required");
                u.personal.put(t.get("id").getAsLong(), t);
                return Resp.ok(full(t, u));
            }
            default:
                return Resp.error(405, "Method not allowed");
        }
    }

    JsonObject playlist(JsonObject pl, User u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "description", "date"}) o.add(k, pl.get(k));
        JsonArray tabs = new JsonArray();
        for (JsonElement e : pl.getAsJsonArray("tabs")) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject t = s.tab(entry.get("tab_id").getAsLong(), u);
            if (t != null) tabs.add(dated(t, entry.get("date").getAsLong()));
        }
        o.add("tabs", tabs);
        return o;
    }

    private Resp playlists(Req r, User u) {
        switch (r.method) {
            case "GET": {
                JsonArray a = new JsonArray();
                for (JsonObject pl : u.playlists.values()) a.add(playlist(pl, u));
                return a.size() == 0 ? Resp.error(404, "Empty list") : Resp.ok(a);
            }
            case "POST": {
                String name = r.p("name", "").trim();
                if (name.isEmpty()) return Resp.error(422, "Name is required");
                JsonObject pl = new JsonObject();
                pl.addProperty("id", s.newId());
                pl.addProperty("name", name);
                pl.addProperty("description", r.p("description", ""));
                pl.addProperty("date", System.currentTimeMillis() / 1000);
                pl.add("tabs", new JsonArray());
                u.playlists.put(pl.get("id").getAsLong(), pl);
                return Resp.ok(playlist(pl, u));
            }
            case "PUT": {
                JsonObject pl = u.playlists.get(r.n("id", -1));
                if (pl == null) return Resp.error(404, "Playlist not found");
                if (r.p("name") != null) pl.addProperty("name", r.p("name"));
                if (r.p("description") != null) pl.addProperty("description", r.p("description"));
                return Resp.done();
            }
            case "DELETE":
                return u.playlists.remove(r.n("id", -1)) != null ? Resp.done() : Resp.error(404, "Playlist not found");
            default:
                return Resp.error(405, "Method not allowed");
        }
    }

    private static int indexOf(JsonArray tabs, long tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getAsJsonObject().get("tab_id").getAsLong() == tabId) return i;
        }
        return -1;
    }

    private Resp playlistTabs(Req r, User u) {
        JsonObject pl = u.playlists.get(r.n("id", -1));
        if (pl == null) return Resp.error(404, "Playlist not found");
        JsonArray tabs = pl.getAsJsonArray("tabs");
        long tabId = r.n("tab_id", -1);
        int at = indexOf(tabs, tabId);
        switch (r.method) {
            case "POST": {
                if (s.tab(tabId, u) == null) return Resp.error(404, "Tab not found");
                if (at >= 0) return Resp.done();
                JsonObject entry = new JsonObject();
                entry.addProperty("tab_id", tabId);
                entry.addProperty("tab_access_type", r.p("tab_access_type", "public"));
                entry.addProperty("date", System.currentTimeMillis() / 1000);
                tabs.add(entry);
                return Resp.done();
            }
            case "DELETE":
                if (at < 0) return Resp.error(404, "Tab not in playlist");
                tabs.remove(at);
                return Resp.done();
            case "PUT": {
                if (at < 0) return Resp.error(404, "Tab not in playlist");
                JsonElement entry = tabs.remove(at);
                int before = indexOf(tabs, r.n("before_tab_id", -1));
                int after = indexOf(tabs, r.n("after_tab_id", -1));
                // before_tab_id is the tab that ends up above this one, after_tab_id the one below
                int to = before >= 0 ? before + 1 : after >= 0 ? after : tabs.size();
                JsonArray moved = new JsonArray();
                for (int i = 0; i < tabs.size(); i++) {
                    if (i == to) moved.add(entry);
                    moved.add(tabs.get(i));
                }
                if (to >= tabs.size()) moved.add(entry);
                pl.add("tabs", moved);
                return Resp.done();
            }
            default:
                return Resp.error(405, "Method not allowed");
        }
    }

    private Resp chords(Req r, User u) {
        switch (r.method) {
            case "GET": {
                JsonArray a = new JsonArray();
                for (JsonObject c : u.chords.values()) a.add(c);
                return a.size() == 0 ? Resp.error(404, "Empty list") : Resp.ok(a);
            }
            case "POST": {
                JsonArray a = new JsonArray();
                for (Map<String, String> row : r.rows("chords")) {
                    JsonObject c = null;
                    for (JsonObject x : u.chords.values()) {
                        if (str(x, "chord", "").equals(row.get("chord")) && str(x, "instrument", "").equals(row.get("instrument"))
                                && str(x, "tuning", "").equals(row.get("tuning"))) c = x;
                    }
                    if (c == null) {
                        c = new JsonObject();
                        c.addProperty("id", s.newId());
                        c.addProperty("chord", row.get("chord"));
                        c.addProperty("variation", Integer.parseInt(row.getOrDefault("variation", "0")));
                        c.addProperty("instrument", row.get("instrument"));
                        c.addProperty("tuning", row.get("tuning"));
                        c.addProperty("date", System.currentTimeMillis() / 1000);
                        u.chords.put(c.get("id").getAsLong(), c);
                    }
                    a.add(c);
                }
                if (a.size() == 0) return Resp.error(422, "No chords given");
                JsonArray all = new JsonArray();
                for (JsonObject c : u.chords.values()) all.add(c);
                return Resp.ok(all);
            }
            case "DELETE":
                return u.chords.remove(r.n("id", -1)) != null ? Resp.done() : Resp.error(404, "Chord not found");
            default:
                return Resp.error(405, "Method not allowed");
        }
    }

    /** A technique of the data set with its image as a URL, or null. */
    private JsonObject technique(long id) {
        for (JsonElement e : s.array("techniques")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return techniqueJson(e.getAsJsonObject());
        }
        return null;
    }

    private JsonObject techniqueJson(JsonObject t) {
        JsonObject o = t.deepCopy();
        o.addProperty("image", s.base + "/files/image/" + str(t, "image", "technique.png"));
        return o;
    }

    private Resp techniques(Req r, User u) {
        switch (r.method) {
            case "GET": {
                JsonArray a = new JsonArray();
                for (Map.Entry<Long, Long> e : u.techniques.entrySet()) {
                    JsonObject o = new JsonObject();
                    JsonObject tech = technique(e.getKey());
                    tech.addProperty("date", e.getValue());
                    o.add("technique", tech);
                    o.addProperty("date", e.getValue());
                    a.add(o);
                }
                return a.size() == 0 ? Resp.error(404, "Empty list") : Resp.ok(a);
            }
            case "POST": {
                long id = r.n("technique_id", -1);
                if (technique(id) == null) return Resp.error(404, "Technique not found");
                u.techniques.put(id, System.currentTimeMillis() / 1000);
                return Resp.done();
            }
            case "DELETE":
                return u.techniques.remove(r.n("technique_id", -1)) != null ? Resp.done() : Resp.error(404, "Technique not found");
            default:
                return Resp.error(405, "Method not allowed");
        }
    }

    private Resp tabTechniques(Req r) {
        JsonObject t = s.tabs.get(r.n("tab_id", -1));
        JsonArray a = new JsonArray();
        if (t != null && t.has("techniques")) {
            for (JsonElement id : t.getAsJsonArray("techniques")) {
                JsonObject tech = technique(id.getAsLong());
                if (tech != null) a.add(tech);
            }
        }
        return a.size() == 0 ? Resp.error(404, "No techniques") : Resp.ok(a);
    }

    private Resp trackers(Req r, User u) {
        switch (r.method) {
            case "GET": {
                JsonArray a = new JsonArray();
                for (JsonObject tr : u.trackers.values()) {
                    JsonObject t = s.tab(tr.get("tab_id").getAsLong(), u);
                    if (t == null) continue;
                    JsonObject o = tr.deepCopy();
                    o.add("tab", brief(t));
                    a.add(o);
                }
                return a.size() == 0 ? Resp.error(404, "Empty list") : Resp.ok(a);
            }
            case "POST": {
                long tabId = r.n("tab_id", -1);
                JsonObject t = s.tab(tabId, u);
                if (t == null) return Resp.error(404, "Tab not found");
                JsonObject tr = new JsonObject();
                tr.addProperty("tracker_id", s.newId());
                tr.addProperty("tab_id", tabId);
                tr.addProperty("tab_access_type", r.p("tab_access_type", "public"));
                tr.addProperty("date_start", r.n("date", System.currentTimeMillis() / 1000));
                tr.addProperty("date_finish", 0);
                u.trackers.put(tr.get("tracker_id").getAsLong(), tr);
                JsonObject o = tr.deepCopy();
                o.add("tab", brief(t));
                return Resp.ok(o);
            }
            case "PUT": {
                JsonObject tr = u.trackers.get(r.n("tracker_id", -1));
                if (tr == null) return Resp.error(404, "Tracker not found");
                tr.addProperty("date_finish", r.n("date", System.currentTimeMillis() / 1000));
                return Resp.done();
            }
            default:
                return Resp.error(405, "Method not allowed");
        }
    }

    private Resp sessions(Req r, User u) {
        if (r.method.equals("POST")) {
            long trackerId = r.n("tracker_id", -1);
            JsonObject tr = u.trackers.get(trackerId);
            if (tr == null) return Resp.error(404, "Tracker not found");
            long start = r.n("date_start", 0);
            long finish = r.n("date_finish", 0);
            if (finish < start) return Resp.error(422, "date_finish before date_start");
            JsonObject se = new JsonObject();
            se.addProperty("id", s.newId());
            se.addProperty("tracker_id", trackerId);
            se.addProperty("tab_id", tr.get("tab_id").getAsLong());
            se.addProperty("date_start", start);
            se.addProperty("date_finish", finish);
            u.sessions.add(se);
            return Resp.done();
        }
        long since = r.n("date", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject se : u.sessions) {
            if (se.get("date_start").getAsLong() >= since) found.add(se);
        }
        found.sort(Comparator.comparingLong((JsonObject se) -> -se.get("date_start").getAsLong()));
        int page = (int) Math.max(1, r.n("page", 1));
        int from = (page - 1) * EXPLORE_PAGE_SIZE;
        if (from >= found.size()) return Resp.error(404, "Empty list");
        JsonArray a = new JsonArray();
        for (JsonObject se : found.subList(from, Math.min(found.size(), from + EXPLORE_PAGE_SIZE))) a.add(se);
        return Resp.ok(a);
    }

    // ---- settings

    private Resp userSettings(Req r, User u) {
        if (r.method.equals("POST")) {
            String name = r.p("settings_name");
            if (name == null || r.p("settings_value") == null) return Resp.error(422, "settings_name and settings_value are required");
            u.settings.put(name, r.p("settings_value"));
            return Resp.done();
        }
        JsonObject o = new JsonObject();
        JsonObject user = new JsonObject();
        for (Map.Entry<String, String> e : u.settings.entrySet()) user.addProperty(e.getKey(), e.getValue());
        o.add("user", user);
        JsonArray tabs = new JsonArray();
        for (Map.Entry<Long, Map<String, String>> e : u.tabSettings.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("tab_id", String.valueOf(e.getKey()));
            for (Map.Entry<String, String> st : e.getValue().entrySet()) t.addProperty(st.getKey(), st.getValue());
            tabs.add(t);
        }
        o.add("tabs", tabs);
        JsonArray tracks = new JsonArray();
        for (Map<String, String> tr : u.tracks.values()) {
            JsonObject t = new JsonObject();
            for (Map.Entry<String, String> e : tr.entrySet()) t.addProperty(e.getKey(), e.getValue());
            tracks.add(t);
        }
        o.add("tracks", tracks);
        return Resp.ok(o);
    }

    private Resp tabSettings(Req r, User u) {
        long id = r.n("tab_id", -1);
        if (r.method.equals("POST")) {
            if (id < 0) return Resp.error(422, "tab_id is required");
            Map<String, String> settings = u.tabSettings.computeIfAbsent(id, x -> new java.util.LinkedHashMap<>());
            for (Map<String, String> row : r.rows("settings")) {
                if (row.containsKey("name")) settings.put(row.get("name"), row.getOrDefault("value", ""));
            }
            return Resp.done();
        }
        JsonObject o = new JsonObject();
        Map<String, String> settings = u.tabSettings.get(id);
        if (settings != null) {
            for (Map.Entry<String, String> e : settings.entrySet()) o.addProperty(e.getKey(), e.getValue());
        }
        return Resp.ok(o);
    }

    private Resp trackSettings(Req r, User u) {
        for (Map<String, String> row : r.rows("tracks")) {
            if (row.containsKey("tab_id") && row.containsKey("track_number")) {
                u.tracks.put(row.get("tab_id") + "/" + row.get("track_number"), row);
            }
        }
        return Resp.done();
    }

    // ---- videos

    JsonObject video(JsonObject v, User viewer) {
        JsonObject o = new JsonObject();
        long vimeoId = v.get("vimeo_id").getAsLong();
        JsonObject tab = new JsonObject();
        JsonObject t = s.tabs.get(v.get("tab_id").getAsLong());
        tab.addProperty("id", v.get("tab_id").getAsLong());
        tab.addProperty("song_name", t == null ? "" : str(t, "song_name", ""));
        tab.addProperty("artist_name", t == null ? "" : str(t, "artist_name", ""));
        o.add("tab", tab);
        o.add("name", v.get("name"));
        o.add("date", v.get("date"));
        o.addProperty("vimeo_url", "/videos/" + vimeoId);
        long owner = v.get("user_id").getAsLong();
        User author = s.users.get(owner);
        int likes = (int) num(v, "likes");
        for (User any : s.users.values()) {
            if (Boolean.TRUE.equals(any.videoLikes.get(vimeoId))) likes++;
        }
        o.addProperty("likes", likes);
        o.addProperty("avatar", s.base + "/files/avatar/" + owner + ".png");
        o.addProperty("user_id", owner);
        o.addProperty("username", author == null ? "guest" : author.username);
        o.addProperty("hits_total", (long) num(v, "hits_total"));
        o.addProperty("duration", (long) num(v, "duration"));
        JsonArray files = new JsonArray();
        JsonObject file = new JsonObject();
        file.addProperty("quality", "hls");
        file.addProperty("width", 640);
        file.addProperty("height", 360);
        file.addProperty("fps", 30);
        file.addProperty("size", 0);
        file.addProperty("link", s.base + "/player.vimeo.com/external/" + vimeoId + ".m3u8");
        files.add(file);
        o.add("files", files);
        JsonArray images = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("width", 640);
        image.addProperty("height", 360);
        image.addProperty("link", s.base + "/files/image/video" + vimeoId + ".png");
        images.add(image);
        o.add("images", images);
        o.addProperty("access", str(v, "access", "public"));
        return o;
    }

    private List<JsonObject> allVideos() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.array("videos")) all.add(e.getAsJsonObject());
        for (User u : s.users.values()) all.addAll(u.videos.values());
        return all;
    }

    private Resp exploreVideos(Req r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject v : allVideos()) {
            if (str(v, "access", "public").equals("public")) all.add(v);
        }
        boolean byLikes = r.p("order", "date").equals("likes");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject v : all) shown.add(video(v, null));
        shown.sort(Comparator.comparingDouble((JsonObject v) -> -num(v, byLikes ? "likes" : "date")));
        int page = (int) Math.max(1, r.n("page", 1));
        int from = (page - 1) * EXPLORE_PAGE_SIZE;
        if (from >= shown.size()) return Resp.error(404, "Nothing found");
        JsonArray a = new JsonArray();
        for (JsonObject v : shown.subList(from, Math.min(shown.size(), from + EXPLORE_PAGE_SIZE))) a.add(v);
        return Resp.ok(a);
    }

    private Resp userVideos(Req r) {
        long owner = r.n("user_id", -1);
        JsonArray a = new JsonArray();
        for (JsonObject v : allVideos()) {
            if (v.get("user_id").getAsLong() == owner && str(v, "access", "public").equals("public")) a.add(video(v, null));
        }
        return a.size() == 0 ? Resp.error(404, "No videos") : Resp.ok(a);
    }

    private Resp tabVideos(Req r) {
        long tab = r.n("tab_id", -1);
        JsonArray a = new JsonArray();
        for (JsonObject v : allVideos()) {
            if (v.get("tab_id").getAsLong() == tab && str(v, "access", "public").equals("public")) a.add(video(v, null));
        }
        return a.size() == 0 ? Resp.error(404, "No videos") : Resp.ok(a);
    }

    private Resp videoView(Req r) {
        long id = r.n("vimeo_id", -1);
        for (JsonObject v : allVideos()) {
            if (v.get("vimeo_id").getAsLong() == id) {
                v.addProperty("hits_total", (long) num(v, "hits_total") + 1);
                return Resp.done();
            }
        }
        return Resp.error(404, "Video not found");
    }

    private Resp myVideos(Req r, User u) {
        switch (r.method) {
            case "GET": {
                JsonArray a = new JsonArray();
                for (JsonObject v : u.videos.values()) a.add(video(v, u));
                return a.size() == 0 ? Resp.error(404, "No videos") : Resp.ok(a);
            }
            case "POST": {
                String url = r.p("vimeo_url", "");
                Matcher mt = Pattern.compile("(\\d+)\\D*$").matcher(url);
                if (!mt.find()) return Resp.error(422, "vimeo_url must name a video");
                JsonObject v = new JsonObject();
                v.addProperty("vimeo_id", Long.parseLong(mt.group(1)));
                v.addProperty("user_id", u.id);
                v.addProperty("tab_id", r.n("tab_id", 0));
                v.addProperty("name", r.p("name", ""));
                v.addProperty("category", r.p("category", ""));
                v.addProperty("access", r.p("access", "public"));
                v.addProperty("date", System.currentTimeMillis() / 1000);
                v.addProperty("likes", 0);
                u.videos.put(v.get("vimeo_id").getAsLong(), v);
                return Resp.done();
            }
            case "PUT": {
                JsonObject v = u.videos.get(r.n("vimeo_id", -1));
                if (v == null) return Resp.error(404, "Video not found");
                v.addProperty("name", r.p("name", str(v, "name", "")));
                v.addProperty("access", r.p("access", str(v, "access", "public")));
                return Resp.done();
            }
            case "DELETE":
                return u.videos.remove(r.n("vimeo_id", -1)) != null ? Resp.done() : Resp.error(404, "Video not found");
            default:
                return Resp.error(405, "Method not allowed");
        }
    }

    private Resp videoLikes(Req r, User u) {
        if (r.method.equals("GET")) {
            JsonArray a = new JsonArray();
            for (String id : r.list("ids")) {
                if (Boolean.TRUE.equals(u.videoLikes.get(Long.parseLong(id)))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Long.parseLong(id));
                    a.add(o);
                }
            }
            return a.size() == 0 ? Resp.error(404, "No likes") : Resp.ok(a);
        }
        long id = r.n("vimeo_id", -1);
        boolean like = r.method.equals("POST");
        if (like == Boolean.TRUE.equals(u.videoLikes.get(id))) return Resp.error(404, like ? "Already liked" : "Not liked");
        u.videoLikes.put(id, like);
        return Resp.done();
    }

    // ---- purchases and A/B tests

    private Resp services(User u) {
        // Nothing is ever bought through the billing stand-in, so no user holds a service.
        return Resp.error(404, "No services for " + u.username);
    }

    private Resp products() {
        JsonArray a = new JsonArray();
        for (JsonElement e : s.array("products")) {
            JsonObject o = new JsonObject();
            o.add("product_id", e);
            a.add(o);
        }
        return Resp.ok(a);
    }

    private Resp abTest(Req r) {
        if (r.method.equals("POST")) {
            long id = r.n("ab_test_variation_id", -1);
            for (JsonElement e : s.array("ab_tests")) {
                for (JsonElement v : e.getAsJsonObject().getAsJsonArray("variations")) {
                    if (v.getAsJsonObject().get("id").getAsLong() == id) return Resp.done();
                }
            }
            return Resp.error(404, "Variation not found");
        }
        String env = r.p("environment", "production");
        String country = r.p("country_code", "");
        for (JsonElement e : s.array("ab_tests")) {
            JsonObject t = e.getAsJsonObject();
            if (!str(t, "environment", env).equals(env)) continue;
            JsonArray variations = t.getAsJsonArray("variations");
            if (variations.size() == 0) continue;
            // a device keeps its variation: the client id picks it
            String client = r.headers.getOrDefault("X-UG-CLIENT-ID", country);
            JsonObject v = variations.get(Math.floorMod(client.hashCode(), variations.size())).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("test_name", str(t, "name", ""));
            o.addProperty("variation_id", v.get("id").getAsLong());
            o.addProperty("variation_name", str(v, "name", ""));
            // a variation's pages ship as stubs/server/resources/ab/<name>/, served zipped
            String zip = str(v, "zip_path", "");
            if (new java.io.File(new java.io.File(s.dir, "ab"), zip.replace(".zip", "")).isDirectory()) {
                o.addProperty("zip_path", s.base + "/files/ab/" + zip);
            }
            return Resp.ok(o);
        }
        return Resp.error(404, "No A/B test");
    }
}
