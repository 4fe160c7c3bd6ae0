/*
 * Part of the stub servers (see StubServers): reads each request (query string and form body,
 * chunked or not), hands it to the handler of the host named by the first path segment and writes
 * the computed reply.
 */
package com.raldara.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Takes the first path segment as the host name, so /api.songapp.example/api/v1/x reaches the API
 * as /x and every other host goes to OtherHosts. Any exception becomes a 500 in the error shape.
 * Then the reply's extra headers, content type and body are written, with no body for HEAD or for
 * an empty reply.
 */
final class Router implements HttpHandler {
    private final Store store;
    private final Api api;
    private final OtherHosts other;

    Router(Store store) {
        this.store = store;
        this.api = new Api(store);
        this.other = new OtherHosts(store);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = Req.read(ex);
            String path = ex.getRequestURI().getRawPath();
            int slash = path.indexOf('/', 1);
            String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
            String rest = slash < 0 ? "/" : path.substring(slash);
            req.path = rest;
            if (host.equals("api.songapp.example") && rest.startsWith("/api/v1/")) {
                req.path = rest.substring("/api/v1".length());
                resp = api.handle(req);
            } else {
                resp = other.handle(host, req);
            }
        } catch (Exception e) {
            resp = Resp.error(500, "Server error: " + e);
        }
        for (Map.Entry<String, String> h : resp.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", resp.contentType);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(resp.code, head ? -1 : resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        }
        ex.close();
    }

    /** One request: method, path below the host (and below /api/v1 for the API), all parameters. */
    static final class Req {
        String method;
        String path;
        String remote;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.method = ex.getRequestMethod().toUpperCase();
            r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) r.headers.put(h.getKey(), h.getValue().get(0));
            }
            r.parse(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
                String ct = r.headers.getOrDefault("Content-Type", "application/x-www-form-urlencoded");
                // A body without a Content-Type is read as a form. A JSON or multipart body adds
                // no parameters, so handlers see only the query and form fields.
                if (bo.size() > 0 && ct.contains("form-urlencoded")) r.parse(bo.toString("UTF-8"));
            }
            return r;
        }

        private void parse(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        String p(String key) {
            List<String> v = params.get(key);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String p(String key, String def) {
            String v = p(key);
            return v == null || v.isEmpty() ? def : v;
        }

        long n(String key, long def) {
            try {
                return Long.parseLong(p(key).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** Values of "key[]" and "key[0]", "key[1]"... in index order. */
        List<String> list(String key) {
            List<String> out = new ArrayList<>();
            if (params.containsKey(key + "[]")) out.addAll(params.get(key + "[]"));
            TreeMap<Long, String> indexed = new TreeMap<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                String k = e.getKey();
                if (k.startsWith(key + "[") && k.endsWith("]") && k.indexOf('[', key.length() + 1) < 0) {
                    try {
                        indexed.put(Long.parseLong(k.substring(key.length() + 1, k.length() - 1)), e.getValue().get(0));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            out.addAll(indexed.values());
            return out;
        }

        /** "key[i][field]" entries grouped by i, in index order (i may be any word). */
        List<Map<String, String>> rows(String key) {
            Map<String, Map<String, String>> rows = new TreeMap<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                String k = e.getKey();
                if (!k.startsWith(key + "[")) continue;
                int close = k.indexOf(']');
                int open2 = k.indexOf('[', close);
                if (close < 0 || open2 != close + 1 || !k.endsWith("]")) continue;
                String idx = k.substring(key.length() + 1, close);
                rows.computeIfAbsent(idx, x -> new LinkedHashMap<>())
                        .put(k.substring(open2 + 1, k.length() - 1), e.getValue().get(0));
            }
            List<Map<String, String>> out = new ArrayList<>(rows.values());
            return out;
        }
    }

    /** One reply: code, body, content type, extra headers. */
    static final class Resp {
        final int code;
        final byte[] body;
        String contentType = "application/json; charset=utf-8";
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        static Resp json(int code, Object json) {
            return new Resp(code, String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        static Resp ok(Object json) {
            return json(200, json);
        }

        /** An empty 200 with "{}" so that callers parsing a body still get an object. */
        static Resp done() {
            return json(200, "{}");
        }

        /** The error convention the client reads: {"error":{"message":"..."}}. */
        static Resp error(int code, String message) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            com.google.gson.JsonObject e = new com.google.gson.JsonObject();
            e.addProperty("message", message);
            o.add("error", e);
            return json(code, o);
        }

        Resp header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }
}
