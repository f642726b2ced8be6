// Stand-in for the app's backend server (the real one cannot be had here), on the test side.
// An in-process HTTP server (okhttp's MockWebServer) that the app's fixed hosts reach through the
// JVM's proxy setting; nothing in src/main names it. Every answer is computed from its own state,
// seeded from backend-seed.json beside it, and from the request, in HttpHelper's envelope:
// {"type":0,"msg":"","data":...} on success, another type with a msg on failure.
package art.ishuyi.music.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public class Backend extends Dispatcher {

    /** A refused request: its type and message go back in the envelope. */
    static class Refusal extends Exception {
        final int type;

        Refusal(int type, String msg) {
            super(msg);
            this.type = type;
        }
    }

    interface Route {
        JsonElement answer(JsonObject request) throws Refusal;
    }

    /** A route that answers the request itself, outside the envelope (such as the OSS service). */
    interface RawRoute {
        MockResponse answer(RecordedRequest request, HttpUrl url);
    }

    static final int REFUSED = 1001;
    /** Another device took the login over. */
    static final int LOGGED_IN_ELSEWHERE = 1002;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, RawRoute> rawRoutes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Paths whose next request fails, as on a dropped connection or a server error. */
    private final java.util.Set<String> failing = new java.util.HashSet<>();
    private final Random random = new Random();
    /** Uploaded files by path, served back to a GET of their URL. */
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    /** Paths whose answers go out only after a wait, in milliseconds, as over a slow network. */
    private final Map<String, Long> delays = new java.util.concurrent.ConcurrentHashMap<>();
    /** The messaging WebSocket. */
    public final Messaging messaging = new Messaging();
    /** How many more objects the storage takes; after them its connection drops, as when the network fails. */
    public volatile int objectsBeforeStorageFails = Integer.MAX_VALUE;
    final Gson gson = new Gson();
    final JsonObject db;

    public Backend() {
        db = JsonParser.parseReader(new InputStreamReader(
                Backend.class.getResourceAsStream("/backend-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        new Accounts(this);
        new School(this);
        new Payments(this);
        new Campaigns(this);
        new Rooms(this);
        new OpenCourses(this);
        new Mine(this);
        new Homework(this);
        new Bookings(this);
        servePictures();
        server.setDispatcher(this);
    }

    /** Each picture that the seed names (a URL of a .png) is served as the placeholder image beside it. */
    private void servePictures() {
        byte[] picture;
        try (InputStream in = Backend.class.getResourceAsStream("/picture.png")) {
            picture = in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JsonElement> table : db.entrySet()) {
            for (JsonElement row : table.getValue().getAsJsonArray()) {
                for (Map.Entry<String, JsonElement> field : row.getAsJsonObject().entrySet()) {
                    if (field.getValue().isJsonPrimitive() && field.getValue().getAsString().endsWith(".png")) {
                        files.put(HttpUrl.get(field.getValue().getAsString()).encodedPath(), picture);
                    }
                }
            }
        }
    }

    /** Starts the server and points the JVM's HTTP proxy at it, so the app's hosts reach it. */
    public Backend start() throws IOException {
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return this;
    }

    public void stop() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A raw route for a path, or for every bucket host under a domain ("bucket." + domain). */
    void rawRoute(String pathOrDomain, RawRoute route) {
        rawRoutes.put(pathOrDomain, route);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // Through a proxy the request line holds the whole URL.
        HttpUrl url = HttpUrl.parse(request.getRequestLine().split(" ")[1]);
        Route route = url == null ? null : routes.get(url.encodedPath());
        if (url != null && url.encodedPath().equals("/ws")) {
            return new MockResponse().withWebSocketUpgrade(messaging);
        }
        if (url != null && files.containsKey(url.encodedPath())) {
            return new MockResponse().setBody(new Buffer().write(files.get(url.encodedPath())));
        }
        RawRoute raw = url == null ? null : rawRoutes.getOrDefault(url.encodedPath(),
                rawRoutes.get(url.host().substring(url.host().indexOf('.') + 1)));
        if (raw != null) {
            synchronized (this) {
                return raw.answer(request, url);
            }
        }
        if (route == null) {
            return new MockResponse().setResponseCode(404);
        }
        synchronized (this) {
            if (failing.remove(url.encodedPath())) {
                return new MockResponse().setResponseCode(500);
            }
        }
        JsonObject envelope = new JsonObject();
        try {
            String body = request.getBody().clone().readUtf8();
            JsonElement data;
            synchronized (this) {
                JsonObject params = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : form(request, url);
                data = route.answer(params);
            }
            envelope.addProperty("type", 0);
            envelope.addProperty("msg", "");
            envelope.add("data", data);
        } catch (Refusal refusal) {
            envelope.addProperty("type", refusal.type);
            envelope.addProperty("msg", refusal.getMessage());
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(envelope.toString())
                .setHeadersDelay(delays.getOrDefault(url.encodedPath(), 0L), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The answers to a path go out only after the given milliseconds. */
    public void delay(String path, long millis) {
        delays.put(path, millis);
    }

    /** The next request of the path (such as "/app/my/api/v2/getHomeworkAllMessage") fails with a server error. */
    public synchronized void failNext(String path) {
        failing.add(path);
    }

    /** How many requests reached the server. */
    public int requests() {
        return server.getRequestCount();
    }

    /** The stored account of a phone number, or null. */
    public synchronized JsonObject user(String tel) {
        JsonObject user = find("users", "mobile", new com.google.gson.JsonPrimitive(tel));
        return user == null ? null : user.deepCopy();
    }

    // ---- state shared by the routes ----

    /** The SMS code last issued to a phone number; it goes nowhere else. */
    public synchronized String smsCode(String tel) {
        return smsCodes.get(tel);
    }

    String issueSmsCode(String tel) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(tel, code);
        System.out.println("backend: SMS code for " + tel + " is " + code);
        return code;
    }

    void checkSmsCode(String tel, String code) throws Refusal {
        if (code == null || !code.equals(smsCodes.get(tel))) {
            throw new Refusal(REFUSED, "验证码错误");
        }
        smsCodes.remove(tel);
    }

    /** A table of the server's state, such as "lessons" or "releases". */
    public synchronized JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    JsonObject find(String table, String key, JsonElement value) {
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(key);
            if (v != null && value != null && v.getAsString().equals(value.getAsString())) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    int nextId(String table, String key) {
        int max = 0;
        for (JsonElement row : table(table)) {
            max = Math.max(max, row.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    /** The user a request comes from: by uid, and with the token of the latest login where one is sent. */
    JsonObject caller(JsonObject request) throws Refusal {
        JsonObject user = find("users", "uid", request.get("uid"));
        if (user == null) {
            throw new Refusal(REFUSED, "请先登录");
        }
        if (request.has("token") && !request.get("token").getAsString().equals(user.get("token").getAsString())) {
            throw new Refusal(LOGGED_IN_ELSEWHERE, "账号已在其他设备登录");
        }
        return user;
    }

    String newToken() {
        return UUID.randomUUID().toString();
    }

    /** The page that a request asks for (pageNum from 1) of pageSize rows; past the end it is empty. */
    static <T> List<T> page(List<T> rows, JsonObject request, int pageSize) {
        int from = Math.min((request.get("pageNum").getAsInt() - 1) * pageSize, rows.size());
        return rows.subList(from, Math.min(from + pageSize, rows.size()));
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * The fields of a multipart form; each file part is stored and the field holds the URL that
     * serves it back.
     */
    private JsonObject form(RecordedRequest request, HttpUrl url) {
        JsonObject params = new JsonObject();
        String type = request.getHeader("Content-Type");
        if (type == null || !type.startsWith("multipart/")) {
            return params;
        }
        ByteString body = request.getBody().readByteString();
        ByteString delimiter = ByteString.encodeUtf8("\r\n--" + type.substring(type.indexOf("boundary=") + 9));
        int at = body.indexOf(delimiter.substring(2)) + delimiter.size() - 2;
        for (int end; (end = body.indexOf(delimiter, at)) >= 0; at = end + delimiter.size()) {
            // a part: CRLF, its headers, a blank line, its content
            ByteString part = body.substring(at + 2, end);
            int split = part.indexOf(ByteString.encodeUtf8("\r\n\r\n"));
            String headers = part.substring(0, split).utf8();
            ByteString content = part.substring(split + 4);
            String name = headers.split("name=\"")[1].split("\"")[0];
            if (headers.contains("filename=\"")) {
                String path = "/files/" + UUID.randomUUID() + "_" + headers.split("filename=\"")[1].split("\"")[0];
                files.put(path, content.toByteArray());
                params.addProperty(name, url.resolve(path).toString());
            } else {
                params.addProperty(name, content.utf8());
            }
        }
        return params;
    }

    /** The content of an uploaded file by its URL, or null. */
    public synchronized byte[] file(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? null : files.get(parsed.encodedPath());
    }
}
