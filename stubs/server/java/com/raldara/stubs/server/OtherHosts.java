/*
 * Part of the stub servers (see StubServers): the outside hosts the app calls besides its API
 * (YouTube Data API search and videos, Vimeo API, the feedback and forms endpoints, geo-ip, the
 * sound-font store) and the files the API's replies point to (Guitar Pro files, images).
 */
package com.raldara.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.raldara.constants.FeedbackConstants;
import com.raldara.stubs.server.Router.Req;
import com.raldara.stubs.server.Router.Resp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers the outside hosts from the store's data set and files instead of the real services, all
 * under the store's lock. Any host or path it does not know gets a 404 in the error shape the app
 * reads.
 */
final class OtherHosts {
    private static final String FEEDBACK_HOST = URI.create(FeedbackConstants.getActualFeedbackUrl()).getHost();

    private final Store s;

    OtherHosts(Store store) {
        this.s = store;
    }

    Resp handle(String host, Req r) throws Exception {
        synchronized (s) {
            if (host.equals(FEEDBACK_HOST)) return received(host, r);
            switch (host) {
                case "www.googleapis.com":
                    if (r.path.equals("/youtube/v3/search")) return youtubeSearch(r);
                    if (r.path.equals("/youtube/v3/videos")) return youtubeVideos(r);
                    break;
                case "geoip-db.com":
                    return geoIp(r);
                case "api.vimeo.com":
                    return vimeo(r);
                case "docs.google.com":
                    return received(host, r);
                case "cdn.example":
                case "cdn.files.example":
                    if (r.path.startsWith("/api/soundfont/")) return file("soundfont", r.path.substring("/api/soundfont/".length()));
                    break;
                case "files":
                    return files(r);
                default:
            }
            return Resp.error(404, "Not found: " + host + r.path);
        }
    }

    private static boolean has(String text, String word) {
        return text.toLowerCase(Locale.US).contains(word.toLowerCase(Locale.US));
    }

    /** Videos whose title and description hold most words of q, best first. */
    private Resp youtubeSearch(Req r) {
        String[] words = r.p("q", "").trim().split("\\s+");
        int max = (int) r.n("maxResults", 5);
        List<Object[]> scored = new ArrayList<>();
        for (JsonElement e : s.array("youtube")) {
            JsonObject v = e.getAsJsonObject();
            String text = Api.str(v, "title", "") + " " + Api.str(v, "description", "");
            int score = 0;
            for (String w : words) {
                if (!w.isEmpty() && has(text, w)) score++;
            }
            // A video is returned only when it holds at least two of the query words and at least
            // half of them. So "blues riff" needs both words, and a one-word query never finds
            // anything, unlike YouTube's own search.
            if (score >= 2 && score * 2 >= words.length) scored.add(new Object[]{score, v});
        }
        scored.sort(Comparator.comparingInt((Object[] o) -> -(Integer) o[0]));
        JsonArray items = new JsonArray();
        for (Object[] o : scored) {
            if (items.size() >= max) break;
            JsonObject v = (JsonObject) o[1];
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", Api.str(v, "id", ""));
            item.add("id", id);
            item.add("snippet", snippet(v));
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", "youtube#searchListResponse");
        out.add("items", items);
        JsonObject info = new JsonObject();
        info.addProperty("totalResults", scored.size());
        info.addProperty("resultsPerPage", max);
        out.add("pageInfo", info);
        return Resp.ok(out);
    }

    private JsonObject snippet(JsonObject v) {
        JsonObject sn = new JsonObject();
        sn.addProperty("publishedAt", Api.str(v, "published", ""));
        sn.addProperty("channelTitle", Api.str(v, "channel", ""));
        sn.addProperty("title", Api.str(v, "title", ""));
        sn.addProperty("description", Api.str(v, "description", ""));
        JsonObject thumbs = new JsonObject();
        for (String size : new String[]{"default", "medium", "high"}) {
            JsonObject t = new JsonObject();
            // All three sizes point at the same generated 64-pixel square and carry only a url,
            // where the YouTube Data API also gives a width and height for each size.
            t.addProperty("url", s.base + "/files/image/yt" + Api.str(v, "id", "") + ".png");
            thumbs.add(size, t);
        }
        sn.add("thumbnails", thumbs);
        return sn;
    }

    private Resp youtubeVideos(Req r) {
        JsonArray items = new JsonArray();
        for (String id : r.p("id", "").split(",")) {
            for (JsonElement e : s.array("youtube")) {
                JsonObject v = e.getAsJsonObject();
                if (!Api.str(v, "id", "").equals(id)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#video");
                item.addProperty("id", id);
                item.add("snippet", snippet(v));
                JsonObject details = new JsonObject();
                long sec = (long) Api.num(v, "seconds");
                // The duration is always written in minutes and seconds, so 4500 seconds gives
                // PT75M0S, where the YouTube Data API would write PT1H15M.
                details.addProperty("duration", "PT" + (sec / 60) + "M" + (sec % 60) + "S");
                item.add("contentDetails", details);
                items.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", "youtube#videoListResponse");
        out.add("items", items);
        return Resp.ok(out);
    }

    /** The location of the caller's address, by the longest matching prefix in the data set. */
    private Resp geoIp(Req r) {
        JsonObject best = null;
        for (JsonElement e : s.array("geoip")) {
            JsonObject g = e.getAsJsonObject();
            String prefix = Api.str(g, "prefix", "");
            // The location comes only from the prefixes in the data set and not from a real
            // address lookup. When no prefix matches, every location field is null.
            if (r.remote.startsWith(prefix) && (best == null || prefix.length() > Api.str(best, "prefix", "").length())) best = g;
        }
        JsonObject o = new JsonObject();
        o.addProperty("IPv4", r.remote);
        for (String k : new String[]{"country_code", "country_name", "city", "state", "latitude", "longitude"}) {
            o.add(k, best != null && best.has(k) ? best.get(k) : null);
        }
        return Resp.ok(o);
    }

    /** GET and PATCH of /videos/<id> on the videos the API knows. */
    private Resp vimeo(Req r) {
        if (!r.path.startsWith("/videos/")) return vimeoUpload(r);
        long id;
        try {
            id = Long.parseLong(r.path.substring("/videos/".length()));
        } catch (NumberFormatException e) {
            return Resp.error(404, "Not found");
        }
        JsonObject video = null;
        for (JsonElement e : s.array("videos")) {
            if (e.getAsJsonObject().get("vimeo_id").getAsLong() == id) video = e.getAsJsonObject();
        }
        for (Store.User u : s.users.values()) {
            if (u.videos.containsKey(id)) video = u.videos.get(id);
        }
        if (video == null) return Resp.error(404, "Video not found");
        if ((r.method.equals("PATCH") || r.method.equals("POST")) && r.p("name") != null) video.addProperty("name", r.p("name"));
        JsonObject o = new JsonObject();
        o.addProperty("uri", "/videos/" + id);
        o.add("name", video.get("name"));
        o.addProperty("duration", (long) Api.num(video, "duration"));
        o.addProperty("link", s.base + "/vimeo.com/" + id);
        return Resp.ok(o);
    }

    /** Feedback and form posts: kept, so that what was sent can be read back (StubServers.received). */
    private Resp received(String host, Req r) {
        if (!r.method.equals("POST")) return Resp.error(405, "Method not allowed");
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : r.params.entrySet()) fields.put(e.getKey(), e.getValue().get(0));
        s.received.computeIfAbsent(host, x -> new ArrayList<>()).add(fields);
        return Resp.done();
    }

    private Resp files(Req r) throws Exception {
        String[] parts = r.path.split("/");
        if (parts.length < 3) return Resp.error(404, "Not found");
        if (parts[1].equals("image") || parts[1].equals("avatar")) return image(parts[2]);
        if (parts[1].equals("ab") && parts[2].endsWith(".zip")) return zip(new File(new File(s.dir, "ab"), parts[2].replace(".zip", "")));
        return file(parts[1], parts[2]);
    }

    private Resp file(String folder, String name) throws Exception {
        File f = new File(new File(s.dir, folder), name);
        if (name.contains("..") || !f.isFile()) return Resp.error(404, "No such file: " + folder + "/" + name);
        Resp resp = new Resp(200, Files.readAllBytes(f.toPath()));
        resp.contentType = "application/octet-stream";
        return resp;
    }

    /** The files of a folder as one zip archive. */
    private Resp zip(File dir) throws Exception {
        if (!dir.isDirectory()) return Resp.error(404, "No such archive");
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zo = new java.util.zip.ZipOutputStream(bo)) {
            File[] files = dir.listFiles();
            java.util.Arrays.sort(files);
            for (File f : files) {
                if (!f.isFile()) continue;
                zo.putNextEntry(new java.util.zip.ZipEntry(f.getName()));
                zo.write(Files.readAllBytes(f.toPath()));
                zo.closeEntry();
            }
        }
        Resp resp = new Resp(200, bo.toByteArray());
        resp.contentType = "application/zip";
        return resp;
    }

    /** A plain square in a colour taken from the name, so different items look different. */
    private Resp image(String name) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bo);
        Resp resp = new Resp(200, bo.toByteArray());
        resp.contentType = "image/png";
        return resp;
    }

    /** Bytes received per upload ticket of the resumable upload. */
    private final Map<String, long[]> uploads = new LinkedHashMap<>();

    /**
     * Vimeo's resumable upload: POST /me/videos gives a ticket; PUT /upload/<ticket>
     * takes the bytes named by Content-Range, and an empty PUT ("bytes *&#47;*") answers 308 with the
     * Range received; DELETE of the ticket's complete URI answers 201 with the new video's Location.
     */
    private Resp vimeoUpload(Req r) {
        if (r.path.equals("/me/videos") && r.method.equals("POST")) {
            String ticket = String.valueOf(700000 + uploads.size());
            uploads.put(ticket, new long[]{0});
            JsonObject o = new JsonObject();
            o.addProperty("ticket_id", ticket);
            o.addProperty("upload_link_secure", "https://api.vimeo.com/upload/" + ticket);
            o.addProperty("complete_uri", "/users/me/uploads/" + ticket);
            return Resp.json(201, o);
        }
        String ticket = r.path.substring(r.path.lastIndexOf('/') + 1);
        long[] received = uploads.get(ticket);
        if (received == null) return Resp.error(404, "Not found");
        if (r.path.startsWith("/upload/") && r.method.equals("PUT")) {
            String range = r.headers.getOrDefault("Content-Range", "");
            if (range.contains("*")) {
                return received[0] == 0 ? new Resp(308, new byte[0])
                        : new Resp(308, new byte[0]).header("Range", "bytes=0-" + (received[0] - 1));
            }
            received[0] = Long.parseLong(range.substring(range.indexOf('-') + 1, range.indexOf('/')).trim()) + 1;
            return Resp.done();
        }
        if (r.path.startsWith("/users/me/uploads/") && r.method.equals("DELETE")) {
            return Resp.json(201, "{}").header("Location", "/videos/" + (520000 + Long.parseLong(ticket) - 700000));
        }
        return Resp.error(404, "Not found");
    }
}
