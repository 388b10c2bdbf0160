/*
 * Stand-in for the app's own REST server, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver) answering the RetrofitAPI paths that the app's jobs call. State lives in memory
 * (Store), seeded at start from the JSON files in stubs/backend/data; every answer is computed from that state
 * and the request. Started in-process by the tests and the start command, or alone:
 *   mvn -B -q test-compile exec:java -Dexec.mainClass=com.welromex.backend.BackendServer -Dexec.classpathScope=test
 */
package com.welromex.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One request, with its path parameters, query, and form or multipart fields. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        public String body = "";
        /** The caller's address. */
        public String remote = "";

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A value from the path, the form or the query, in that order. */
        public String get(String name) {
            if (params.containsKey(name)) return params.get(name);
            if (form.containsKey(name)) return form.get(name);
            return query.get(name);
        }

        public String get(String name, String def) {
            String v = get(name);
            return v == null || v.isEmpty() || "null".equals(v) ? def : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static class Route {
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String template, Handler handler) {
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]*)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last))).append("/?");
            pattern = Pattern.compile(regex.toString());
        }
    }

    public static final String PREFIX = "/mobile_module/api/";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final List<Route> routes = new ArrayList<>();
    private final Store store;
    private HttpServer server;
    /** Each request line served, for the tests and the start command's log; written by the server's threads while a test reads it. */
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();

    public BackendServer(Store store) {
        this.store = store;
        new Api(store).register(this);
        new MainApi(store).register(this);
        new LoyaltyApi(store).register(this);
        new OrderApi(store).register(this);
        new SaigonTasteApi(store).register(this);
        new AccountApi(store).register(this);
        new ShopApi(store).register(this);
        new FarmApi(store).register(this);
        new ContentApi(store).register(this);
    }

    public Store store() {
        return store;
    }

    /** Routes a path under /mobile_module/api/, e.g. "getSkin/{app_id}". Longer templates first wins ties. */
    public void route(String template, Handler handler) {
        routes.add(new Route(PREFIX + template, handler));
    }

    /** Routes a path outside /mobile_module/api/: a plain-http outside service that this server answers too. */
    public void routePath(String template, Handler handler) {
        routes.add(new Route(template, handler));
    }

    /** The loopback address it listens on: the system property backend.host, else 127.0.0.1. */
    public static String host() {
        return System.getProperty("backend.host", "127.0.0.1");
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host()), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/images/")) {
            image(ex, path);
            return;
        }
        // a "+" in a path is itself (a phone number), not a form-encoded space
        Request req = new Request(ex.getRequestMethod(), URLDecoder.decode(path.replace("+", "%2B"), "UTF-8"));
        req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        parseQuery(ex.getRequestURI().getRawQuery(), req.query);
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(raw, type, req.form);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(raw, StandardCharsets.UTF_8), req.form);
        } else {
            req.body = new String(raw, StandardCharsets.UTF_8);
        }
        int status = 404;
        String answer = "{\"success\":false,\"message\":\"Not found\"}";
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    req.params.put(route.names.get(i), m.group(i + 1));
                }
                try {
                    Object result;
                    synchronized (store) {
                        result = route.handler.handle(req);
                    }
                    answer = result instanceof String ? (String) result
                            : GSON.toJson(result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
                    status = 200;
                } catch (Exception e) {
                    status = 500;
                    answer = "{\"success\":false,\"message\":" + GSON.toJson(String.valueOf(e)) + "}";
                }
                break;
            }
        }
        synchronized (log) {
            log.add(req.method + " " + req.path + " -> " + status);
        }
        // pictures of the seed data are served by this server: their paths become addresses of it
        String self = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] out = answer.replace("\"/images/", "\"" + self + "/images/").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A picture of the seed data: a plain 48x48 square whose colour comes from its name. */
    private void image(HttpExchange ex, String path) throws IOException {
        int rgb = path.hashCode() & 0xFFFFFF;
        byte[] png = png(48, 48, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
        synchronized (log) {
            log.add("GET " + path + " -> 200");
        }
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(png);
        }
    }

    static byte[] png(int width, int height, int r, int g, int b) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", header.array());
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(deflated)) {
            z.write(raw.toByteArray());
        }
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts of a multipart/form-data body; file parts are kept as their file name. */
    private static void parseMultipart(byte[] raw, String type, Map<String, String> into) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) return;
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!nm.find()) continue;
            Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            into.put(nm.group(1), fm.find() ? fm.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        new BackendServer(Store.load()).start(port);
        System.out.println("Backend stand-in listening on http://" + host() + ":" + port + PREFIX);
    }
}
