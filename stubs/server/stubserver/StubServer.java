/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement that the tests and the
 * README's start command run on this machine (127.0.0.1, the port of R.string.api_base_url). It answers the paths
 * of ApiService and NewsApi that the app calls, wrapped as the app's ResultBean (code "200", message, data), keeps
 * its state in memory and seeds it from the data files in stubs/data.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The port of R.string.api_base_url; STUB_PORT may move it for a checkout whose setting names another. */
    public static final int PORT = Integer.parseInt(System.getenv().getOrDefault("STUB_PORT", "18080"));
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Object> routeSets = new ArrayList<>();
    /** Users by token. */
    final Map<String, User> users = new LinkedHashMap<>();

    /** A path handler; returns the payload put under ResultBean.data (or the bare body when raw). */
    public interface Route {
        Object handle(Request r) throws ApiError;
    }

    /** An error answer: ResultBean with this code and message and no data. */
    public static class ApiError extends Exception {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The bare answer of a route that is not wrapped in a ResultBean (NewsApi; a String goes out as plain text). */
    public static class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    public static class Request {
        /** The caller's address. */
        public final String remote;
        public final Map<String, String> query;
        /** The JSON body of a POST (an empty object when there is none). */
        public final JsonObject body;
        private final StubServer server;

        Request(StubServer server, String remote, Map<String, String> query, JsonObject body) {
            this.server = server;
            this.remote = remote;
            this.query = query;
            this.body = body;
        }

        /** A query parameter, else the body field of that name, else null. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** A required, non-empty parameter; the server's error when it is missing. */
        public String require(String name) throws ApiError {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError("90001", "参数" + name + "不能为空");
            }
            return v;
        }

        /** The signed-in user: the token must be known and the signature right, else 90009. */
        public User user() throws ApiError {
            User u = server.users.get(query.get("accountSecToken"));
            if (u == null || !server.signatureOk(query, u.signKey)) {
                throw new ApiError("90009", "登录已失效");
            }
            return u;
        }

        /** The user when the request is signed in, else null. */
        public User userOrNull() {
            try {
                return user();
            } catch (ApiError e) {
                return null;
            }
        }
    }

    /** One account; the route sets keep their own per-user state in the maps below, keyed as they like. */
    public static class User {
        public final String id;
        public String phone;
        public String token;
        public String signKey;
        public String nickname;
        public final Map<String, Object> state = new HashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        reset();
        http.start();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server: port " + PORT, e);
            }
        }
        return instance;
    }

    /** Forgets every user and every change: the state is the seed data again. */
    public synchronized void reset() {
        routes.clear();
        files.clear();
        users.clear();
        routeSets.clear();
        routeSets.add(new AccountRoutes(this));
        routeSets.add(new GameRoutes(this));
    }

    /** The route sets, to read their state (e.g. get(GameRoutes.class)). */
    public <T> T get(Class<T> type) {
        for (Object o : routeSets) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves bytes at a path (download links point here). */
    public void file(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    /** The user of a phone number, created on first sign-in with a fresh token and sign key. */
    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        User u = new User(String.valueOf(10000 + users.size() + 1));
        u.phone = phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.token = "tk" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        u.signKey = "sk" + Long.toHexString(Double.doubleToLongBits(Math.random()));
        users.put(u.token, u);
        return u;
    }

    /** Reads a JSON file of stubs/data (on the test class path), its seed strings resolved (see resolve). */
    public JsonObject seed(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IllegalStateException("missing seed data " + name);
        }
        JsonElement data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        return resolve(data, System.currentTimeMillis()).getAsJsonObject();
    }

    /**
     * Seed strings "img/NAME.png", "files/NAME.apk" and "group/NAME.html" become URLs of files this server serves
     * (placeholder PNGs, a few KB of generated package bytes, a tiny page); "+Nd"/"-Nd" epoch-ms times from now.
     */
    private JsonElement resolve(JsonElement e, long now) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                f.setValue(resolve(f.getValue(), now));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.matches("(img/[\\w.]+\\.png|files/[\\w.]+\\.apk|group/[\\w.]+\\.html)")) {
                byte[] bytes;
                if (s.endsWith(".png")) {
                    bytes = png(s.hashCode() & 0xFFFFFF);
                } else if (s.endsWith(".apk")) {
                    bytes = new byte[4096];
                    new Random(s.hashCode()).nextBytes(bytes);
                    bytes[0] = 'P';
                    bytes[1] = 'K';
                    bytes[2] = 3;
                    bytes[3] = 4;
                } else {
                    bytes = ("<html><body>" + s + "</body></html>").getBytes(StandardCharsets.UTF_8);
                }
                file(s, bytes);
                return new JsonPrimitive(baseUrl() + s);
            }
            if (s.matches("[+-]\\d+d")) {
                return new JsonPrimitive(String.valueOf(now + Long.parseLong(s.substring(0, s.length() - 1)) * DAY));
            }
        }
        return e;
    }

    /** A 32x32 PNG of one colour. */
    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < 32; y++) {
                    z.write(0);
                    for (int x = 0; x < 32; x++) {
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(d, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
            chunk(d, "IDAT", pixels.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    boolean signatureOk(Map<String, String> query, String signKey) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                b.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        if (b.length() == 0) {
            return false;
        }
        String text = b.substring(0, b.length() - 1) + "&key=" + signKey;
        return md5(text).equals(query.get("sign"));
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] file;
        Route route;
        synchronized (this) {
            file = files.get(path);
            route = routes.get(path);
        }
        if (file != null) {
            // A download resumes with "Range: bytes=a-" or "bytes=a-b": that slice, and the whole length.
            String header = String.valueOf(ex.getRequestHeaders().getFirst("Range"));
            Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(header);
            if (range.matches()) {
                int from = Integer.parseInt(range.group(1));
                int last = file.length - 1;
                int to = range.group(2).isEmpty() ? last : Math.min(Integer.parseInt(range.group(2)), last);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                reply(ex, 206, "application/octet-stream", Arrays.copyOfRange(file, from, to + 1));
            } else {
                reply(ex, 200, "application/octet-stream", file);
            }
            return;
        }
        if (route == null) {
            reply(ex, 404, "application/json", ("{\"error_code\":\"404\",\"message\":\"no such path\",\"request_url\":\""
                    + path + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                query.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject body = new JsonObject();
        if (text.startsWith("{")) {
            body = JsonParser.parseString(text).getAsJsonObject();
        }
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            synchronized (this) {
                String remote = ex.getRemoteAddress().getAddress().getHostAddress();
                Object data = route.handle(new Request(this, remote, query, body));
                if (data instanceof Raw) {
                    Object bare = ((Raw) data).body;
                    String out = bare instanceof String ? (String) bare : GSON.toJson(bare);
                    reply(ex, 200, "application/json", out.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                result.put("code", "200");
                result.put("message", "success");
                result.put("data", data);
            }
        } catch (ApiError e) {
            result.put("code", e.code);
            result.put("message", e.getMessage());
            result.put("data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result.put("code", "500");
            result.put("message", "服务器错误");
            result.put("data", null);
        }
        reply(ex, 200, "application/json", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on " + instance.baseUrl());
        Thread.currentThread().join();
    }
}
