// Stand-in for the app's backend server, which can't be had: a small working replacement on the
// JDK's HTTP server, on a free loopback port. Its data (users, hashtags, stream posts, pictures)
// is read from backend-data.json beside this file; what the app sends (posts, profile edits,
// tracking pings) is kept in memory, so later reads show it. Every call's Authorization
// signature is checked against the caller's token.
package com.daltaro.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StubBackend {

    /** Where the data file lies, from the project's root. */
    public static final String DATA_FILE = "stubs/com/daltaro/backend/backend-data.json";

    /** Answers one call with its payload: a JSONObject, a JSONArray, null, or raw bytes (a picture). */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** An answer with a non-zero error code. */
    public static final class Failure extends Exception {
        final int code;

        public Failure(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    /** One call: its path, its parameters (query, url-encoded or multipart), its files and its signed-in user. */
    public static final class Call {
        public final String method;
        public final String path;
        public final String userId;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public String streamId;

        Call(String method, String path, String userId) {
            this.method = method;
            this.path = path;
            this.userId = userId;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    public final JSONObject data;
    public final List<String> pings = Collections.synchronizedList(new ArrayList<>());
    private final String mUrl;
    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private final Map<String, String> mDevices = new ConcurrentHashMap<>();

    private StubBackend() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("{base}", mUrl));
        mTokens.put("0", "");
        route("GET", "/api/init", this::init);
        route("POST", "/api/login/device", this::loginDevice);
        route("GET", "/pictures/", this::picture);
        route("GET", "/api/tracking/", call -> {
            pings.add(call.param("stream_id") == null ? call.path : call.path + "?stream_id=" + call.param("stream_id"));
            return null;
        });
        StreamRoutes.register(this);
        AccountRoutes.register(this);
        PublishRoutes.register(this);
        SearchRoutes.register(this);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    /** Starts a backend on a free loopback port. */
    public static StubBackend start() throws Exception {
        return new StubBackend();
    }

    /** The base URL the app's endpoint setting points at. */
    public String getUrl() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Adds a route. A path that ends with "/" answers every path under it. */
    public void route(String method, String path, Route route) {
        mRoutes.put(method + " " + path, route);
    }

    public JSONObject user(String id) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("id").equals(id)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private Object init(Call call) throws Exception {
        JSONObject tracking = new JSONObject().put("create_profile_start", new JSONArray().put(mUrl + "/api/tracking/create_profile_start"));
        return new JSONObject().put("tracking", tracking).put("experiment_ids", data.getJSONArray("experiment_ids"));
    }

    /** A picture of the data, as a PNG filled with its colour. */
    private Object picture(Call call) throws Exception {
        String id = call.path.substring("/pictures/".length()).replace(".png", "");
        JSONArray pictures = data.getJSONArray("pictures");
        for (int i = 0; i < pictures.length(); i++) {
            JSONObject picture = pictures.getJSONObject(i);
            if (picture.getString("id").equals(id)) {
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int p = 0; p < 64 * 64; p++) {
                    image.setRGB(p % 64, p / 64, Integer.parseInt(picture.getString("color").substring(1), 16));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        }
        throw new Failure(404);
    }

    /** The sign-in stand-in: the device's account (the data's device user for a new device) with a new token. */
    private Object loginDevice(Call call) throws Exception {
        String device = call.param("device_id");
        if (device == null) {
            throw new Failure(400);
        }
        String id = mDevices.containsKey(device) ? mDevices.get(device) : data.getString("device_user");
        mDevices.put(device, id);
        String token = UUID.randomUUID().toString();
        mTokens.put(id, token);
        return new JSONObject(user(id).toString()).put("token", token).put("max_video_duration", 15);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            respond(exchange);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void respond(HttpExchange exchange) throws Exception {
        int status = 200;
        Object body;
        try {
            String raw = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            String signed = query == null ? raw : raw + "?" + query;
            String method = exchange.getRequestMethod();
            String userId = checkSignature(exchange, signed, method);
            Call call = new Call(method, exchange.getRequestURI().getPath(), userId);
            readParams(call, query, exchange);
            Route route = find(method, call.path);
            if (userId == null) {
                status = 401;
                body = answer(401, null, null);
            } else if (route == null) {
                status = 404;
                body = answer(404, null, null);
            } else {
                Object payload = route.handle(call);
                body = payload instanceof byte[] ? payload : answer(0, payload, call.streamId);
            }
        } catch (Failure f) {
            body = answer(f.code, null, null);
        } catch (Exception e) {
            status = 500;
            body = answer(500, null, null);
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The route of the path, else the one of its longest prefix. */
    private Route find(String method, String path) {
        String best = mRoutes.containsKey(method + " " + path) ? method + " " + path : null;
        for (String key : mRoutes.keySet()) {
            if (best == null || best.endsWith("/") && key.length() > best.length()) {
                best = key.endsWith("/") && (method + " " + path).startsWith(key) ? key : best;
            }
        }
        return best == null ? null : mRoutes.get(best);
    }

    private static JSONObject answer(int error, Object payload, String streamId) throws Exception {
        JSONObject json = new JSONObject().put("error", error).put("payload", payload == null ? JSONObject.NULL : payload);
        return streamId == null ? json : json.put("stream_id", streamId);
    }

    /**
     * Checks "BASIC id:hash": the hash is SHA-1 over date, path, user agent, the user's token and
     * the verb. Pictures are fetched by image loaders, unsigned. Returns the user id, or null when
     * the signature is wrong.
     */
    private String checkSignature(HttpExchange exchange, String signed, String method) throws Exception {
        if (signed.startsWith("/pictures/")) {
            return "0";
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("BASIC ") || !auth.contains(":")) {
            return null;
        }
        String id = auth.substring(6, auth.indexOf(':'));
        String token = mTokens.get(id);
        String expected = token == null ? null : sha1(exchange.getRequestHeaders().getFirst("Date") + signed
                + exchange.getRequestHeaders().getFirst("User-Agent") + token + method);
        return auth.substring(auth.indexOf(':') + 1).equals(expected) ? id : null;
    }

    static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void readParams(Call call, String query, HttpExchange exchange) throws IOException {
        decodeForm(call, query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            decodeMultipart(call, body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            decodeForm(call, new String(body, StandardCharsets.UTF_8));
        }
    }

    private static void decodeForm(Call call, String form) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                call.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void decodeMultipart(Call call, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (part.substring(0, split).contains("filename=")) {
                call.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                call.params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
