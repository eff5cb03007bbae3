/*
 * Backend replacement for the app's Parse-style server: a small REST server on the loopback
 * address that keeps everything in memory. It answers the endpoints the app and the Parse SDK
 * call: /users, /login/, /users/me, /requestPasswordReset, /files, /config, /installations,
 * /classes/_Installation and the cloud functions under /functions (see SocialFunctions). It sends
 * no mail and no SMS: those go to an outbox that tests can read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Routes every request under /1 and holds the stored state. Requests are handled one at a time
 * (the handler and the read methods for tests are synchronized), so the state needs no other
 * locking. A POST whose JSON body has "_method" is handled as that method, as the Parse SDK and
 * the app's login send it.
 */
public class BackendServer {

    /**
     * Format of every createdAt, updatedAt and iso value the server writes, in UTC.
     */
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /**
     * Stored user keys that no answer shows.
     */
    private static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("password", "authData", "settings"));

    /**
     * Keys a user may not set on itself; only the master key sets these.
     */
    static final Set<String> PROTECTED = new HashSet<>(Arrays.asList("objectId", "createdAt", "updatedAt",
            "sessionToken", "authData", "settings", "isCreator", "suspended", "featuredPosts", "lastCashOutDate"));

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final HttpServer http;
    private final String masterKey;
    private final SocialFunctions functions = new SocialFunctions(this);
    private final SecureRandom random = new SecureRandom();
    private long lastTime;
    /**
     * The HTTP status of the answer being built; creations set 201.
     */
    private int status;

    /** Users by objectId, as stored (password and settings included). */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Session token to user objectId. */
    final Map<String, String> sessions = new HashMap<>();
    /** Posts and reklinks by objectId, in creation order. */
    final Map<String, JsonObject> posts = new LinkedHashMap<>();
    /** "followerId followedId" pairs. */
    final Set<String> follows = new HashSet<>();
    /** "userId kontentId" pairs. */
    final Set<String> likes = new HashSet<>();
    /** Rows by table name: comments, notifications, views, reports, cashOuts, installations, outbox. */
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    /** The params that GET /config answers. */
    final JsonObject config = new JsonObject();

    private BackendServer(int port, String masterKey) throws IOException {
        this.masterKey = masterKey;
        config.addProperty("cashoutMinimum", 5);
        config.addProperty("payoutAmount", 0.01);
        config.addProperty("payoutAmountToCreator", 0.02);
        config.addProperty("likesToFeature", 5);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts a server on the loopback address; port 0 takes a free port.
     */
    public static BackendServer start(int port) throws IOException {
        return start(port, "masterKey");
    }

    public static BackendServer start(int port, String masterKey) throws IOException {
        return new BackendServer(port, masterKey);
    }

    /**
     * Usage: BackendServer [port [masterKey]]; the port defaults to 8080.
     */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "masterKey");
        System.out.println(server.baseUrl());
    }

    /**
     * The base url the app is pointed at, e.g. http://127.0.0.1:8080/1 (no trailing slash).
     */
    public String baseUrl() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/1";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The reset mails ("type": "mail") and SMS invites ("type": "sms") in the order they were made,
     * each with "to" and "text".
     */
    public synchronized List<JsonObject> outbox() {
        return records("outbox");
    }

    /**
     * Copies of the stored rows of one table: comments, notifications, views, reports, cashOuts,
     * installations or outbox. Users and posts are referred to by objectId.
     */
    public synchronized List<JsonObject> records(String table) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject row : table(table)) {
            copies.add(copy(row));
        }
        return copies;
    }

    /**
     * The user with this username as the app sees it (objectId, counts, flags), or null.
     */
    public synchronized JsonObject user(String username) {
        JsonObject user = userByName(username);
        return user == null ? null : userJson(user, null);
    }

    /**
     * Every post and reklink as the app sees it, newest first.
     */
    public synchronized List<JsonObject> posts() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject post : posts.values()) {
            all.add(0, functions.kontentJson(post, null));
        }
        return all;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        status = 200;
        byte[] body = exchange.getRequestBody().readAllBytes();
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/1/", "").split("/");
        String method = exchange.getRequestMethod();
        try {
            if (!exchange.getRequestURI().getPath().startsWith("/1/")) {
                throw notFound(method, exchange.getRequestURI().getPath());
            }
            if (path[0].equals("files") && path.length == 2) {
                if (method.equals("GET") && fileBytes.containsKey(path[1])) {
                    send(exchange, 200, fileTypes.get(path[1]), fileBytes.get(path[1]));
                    return;
                } else if (method.equals("POST")) {
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    sendJson(exchange, saveFile(path[1], type, body));
                    return;
                }
                throw error(404, 101, "file not found");
            }
            JsonObject json = body.length == 0 ? new JsonObject()
                    : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (method.equals("POST") && json.has("_method")) {
                method = json.remove("_method").getAsString();
            }
            sendJson(exchange, route(method, path, json, exchange.getRequestHeaders()));
        } catch (ParseError e) {
            status = e.status;
            JsonObject answer = new JsonObject();
            answer.addProperty("code", e.code);
            answer.addProperty("error", e.getMessage());
            sendJson(exchange, answer);
        } catch (RuntimeException e) {
            status = 400;
            JsonObject answer = new JsonObject();
            answer.addProperty("code", 107);
            answer.addProperty("error", "bad request: " + e);
            sendJson(exchange, answer);
        }
    }

    private JsonElement route(String method, String[] path, JsonObject body, Headers headers) {
        String route = method + " " + path[0] + (path.length > 1 ? "/" + path[1] : "");
        boolean master = masterKey.equals(headers.getFirst("X-Parse-Master-Key"));
        if (method.equals("POST") && path.length == 2 && path[0].equals("functions")) {
            JsonObject me = path[1].equals("signupUser") ? null : sessionUser(headers);
            JsonObject answer = new JsonObject();
            answer.add("result", functions.call(path[1], body, me));
            return answer;
        }
        switch (route) {
            case "POST users":
                return body.has("authData") ? authDataLogin(body) : signUp(body, true);
            case "GET users/me":
                return withSession(sessionUser(headers), headers.getFirst("X-Parse-Session-Token"));
            case "GET login":
                return login(body);
            case "POST requestPasswordReset":
                return requestPasswordReset(body);
            case "GET config":
                JsonObject answer = new JsonObject();
                answer.add("params", copy(config));
                return answer;
            case "POST classes/_Installation":
                status = 201;
                return created(saveInstallation(newId(), body));
            case "PUT config":
                if (!master) {
                    throw error(400, 119, "master key required");
                }
                merge(config, body.getAsJsonObject("params"));
                return result(true);
            default:
                break;
        }
        if (method.equals("PUT") && path.length == 2 && path[0].equals("users")) {
            return updateUser(path[1], body, master ? null : sessionUser(headers));
        }
        if (method.equals("PUT") && (path.length == 2 && path[0].equals("installations")
                || path.length == 3 && (path[0] + "/" + path[1]).equals("classes/_Installation"))) {
            return updatedAt(saveInstallation(path[path.length - 1], body));
        }
        throw notFound(method, "/1/" + String.join("/", path));
    }

    // ---- users and sessions ----

    /**
     * Creates a user from sign-up fields (POST /users and the signupUser function). The REST form
     * answers {objectId, createdAt, sessionToken} with 201; the function form answers the user.
     */
    JsonObject signUp(JsonObject body, boolean rest) {
        String username = str(body, "username");
        if (username == null || username.isEmpty()) {
            throw error(400, 200, "bad or missing username");
        }
        if (str(body, "password") == null || str(body, "password").isEmpty()) {
            throw error(400, 201, "password is required");
        }
        checkUsernameFree(username, null);
        JsonObject user = newUser(username);
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (!PROTECTED.contains(entry.getKey())) {
                user.add(entry.getKey(), entry.getValue());
            }
        }
        if (!rest) {
            return userJson(user, id(user));
        }
        status = 201;
        JsonObject answer = created(user);
        answer.addProperty("sessionToken", newSession(user));
        return answer;
    }

    /**
     * The Parse SDK's third-party login: finds the user with this authData.facebook.id, or makes
     * one with a random username (201).
     */
    private JsonObject authDataLogin(JsonObject body) {
        JsonObject facebook = body.getAsJsonObject("authData").getAsJsonObject("facebook");
        for (JsonObject user : users.values()) {
            if (user.has("authData") && user.getAsJsonObject("authData").has("facebook")
                    && Objects.equals(str(user.getAsJsonObject("authData").getAsJsonObject("facebook"), "id"), str(facebook, "id"))) {
                return withSession(user, newSession(user));
            }
        }
        JsonObject user = newUser(randomString(25));
        user.add("authData", body.get("authData"));
        status = 201;
        return withSession(user, newSession(user));
    }

    private JsonObject login(JsonObject body) {
        JsonObject user = userByName(str(body, "username"));
        if (user == null || str(user, "password") == null || !str(user, "password").equals(str(body, "password"))) {
            throw error(400, 101, "invalid username/password");
        }
        return withSession(user, newSession(user));
    }

    private JsonObject requestPasswordReset(JsonObject body) {
        for (JsonObject user : users.values()) {
            if (str(body, "email") != null && str(body, "email").equalsIgnoreCase(str(user, "email"))) {
                JsonObject mail = newRow("outbox");
                mail.addProperty("type", "mail");
                mail.addProperty("to", str(user, "email"));
                mail.addProperty("text", "A password reset was requested for " + str(user, "username") + ".");
                return new JsonObject();
            }
        }
        throw error(400, 205, "no user found with email " + str(body, "email"));
    }

    /**
     * PUT /users/{id}: a user sets its own fields (not the protected ones); with the master key
     * (me == null) any field is set.
     */
    private JsonObject updateUser(String userId, JsonObject body, JsonObject me) {
        JsonObject user = users.get(userId);
        if (user == null) {
            throw error(404, 101, "object not found for update");
        }
        if (me != null && me != user) {
            throw error(400, 206, "cannot modify user " + userId);
        }
        if (str(body, "username") != null) {
            checkUsernameFree(str(body, "username"), user);
        }
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (me == null ? !entry.getKey().equals("objectId") : !PROTECTED.contains(entry.getKey())) {
                user.add(entry.getKey(), entry.getValue());
            }
        }
        return updatedAt(user);
    }

    /**
     * The user of the X-Parse-Session-Token header; a missing or unknown token is error 209.
     */
    private JsonObject sessionUser(Headers headers) {
        String userId = sessions.get(headers.getFirst("X-Parse-Session-Token"));
        if (userId == null || !users.containsKey(userId)) {
            throw error(400, 209, "invalid session token");
        }
        return users.get(userId);
    }

    private JsonObject newUser(String username) {
        JsonObject user = new JsonObject();
        String time = now();
        user.addProperty("objectId", newId());
        user.addProperty("createdAt", time);
        user.addProperty("updatedAt", time);
        user.addProperty("username", username);
        user.addProperty("isCreator", false);
        user.addProperty("suspended", false);
        user.addProperty("featuredPosts", 0);
        JsonObject notifications = new JsonObject();
        for (String flag : new String[]{"ignoreLikes", "ignoreComments", "ignoreReklinks", "ignoreFollows", "ignoreTags"}) {
            notifications.addProperty(flag, false);
        }
        JsonObject settings = new JsonObject();
        settings.add("notifications", notifications);
        user.add("settings", settings);
        users.put(id(user), user);
        return user;
    }

    private String newSession(JsonObject user) {
        String token = "r:" + randomString(32);
        sessions.put(token, id(user));
        return token;
    }

    private JsonObject withSession(JsonObject user, String token) {
        JsonObject answer = userJson(user, id(user));
        answer.addProperty("sessionToken", token);
        return answer;
    }

    JsonObject userByName(String username) {
        for (JsonObject user : users.values()) {
            if (str(user, "username").equals(username)) {
                return user;
            }
        }
        return null;
    }

    /**
     * Error 202 when another user than {@code self} has this username.
     */
    void checkUsernameFree(String username, JsonObject self) {
        JsonObject other = userByName(username);
        if (other != null && other != self) {
            throw error(400, 202, "Account already exists for this username.");
        }
    }

    /**
     * A user as the answers show it: the stored fields without the hidden ones, follower and
     * following counts, and, seen from the viewer, isFollowedByMe and isFollowingMe.
     */
    JsonObject userJson(JsonObject user, String viewerId) {
        JsonObject json = new JsonObject();
        json.addProperty("__type", "Object");
        json.addProperty("className", "_User");
        for (Map.Entry<String, JsonElement> entry : user.entrySet()) {
            if (!HIDDEN.contains(entry.getKey())) {
                json.add(entry.getKey(), copy(entry.getValue()));
            }
        }
        json.addProperty("followers", followersOf(id(user)).size());
        json.addProperty("following", followingOf(id(user)).size());
        json.addProperty("isFollowedByMe", follows.contains(viewerId + " " + id(user)));
        json.addProperty("isFollowingMe", follows.contains(id(user) + " " + viewerId));
        return json;
    }

    List<String> followersOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (String pair : follows) {
            if (pair.endsWith(" " + userId)) {
                ids.add(pair.substring(0, pair.indexOf(' ')));
            }
        }
        return ids;
    }

    List<String> followingOf(String userId) {
        List<String> ids = new ArrayList<>();
        for (String pair : follows) {
            if (pair.startsWith(userId + " ")) {
                ids.add(pair.substring(pair.indexOf(' ') + 1));
            }
        }
        return ids;
    }

    // ---- files and installations ----

    private JsonObject saveFile(String name, String type, byte[] data) {
        String unique = randomString(32) + "_" + name;
        fileBytes.put(unique, data);
        fileTypes.put(unique, type == null ? "application/octet-stream" : type);
        status = 201;
        JsonObject answer = new JsonObject();
        answer.addProperty("name", unique);
        answer.addProperty("url", baseUrl() + "/files/" + unique);
        return answer;
    }

    /**
     * Creates or updates the installation with this objectId from the body's fields.
     */
    private JsonObject saveInstallation(String objectId, JsonObject body) {
        JsonObject row = null;
        for (JsonObject installation : table("installations")) {
            if (id(installation).equals(objectId)) {
                row = installation;
            }
        }
        if (row == null) {
            row = newRow("installations");
            row.addProperty("objectId", objectId);
        }
        merge(row, body);
        row.addProperty("updatedAt", now());
        return row;
    }

    // ---- shared helpers ----

    List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /**
     * Adds a row with a new objectId, createdAt and updatedAt to a table.
     */
    JsonObject newRow(String table) {
        JsonObject row = new JsonObject();
        String time = now();
        row.addProperty("objectId", newId());
        row.addProperty("createdAt", time);
        row.addProperty("updatedAt", time);
        table(table).add(row);
        return row;
    }

    /**
     * The current time; each call is at least one millisecond after the one before, so
     * createdAt values are unique and pages split cleanly on them.
     */
    String now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return ISO.format(Instant.ofEpochMilli(lastTime));
    }

    String newId() {
        return randomString(10);
    }

    private String randomString(int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    static String id(JsonObject object) {
        return str(object, "objectId");
    }

    /**
     * The string at key, or null when it is missing or JSON null.
     */
    static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static JsonObject copy(JsonObject object) {
        return copy((JsonElement) object).getAsJsonObject();
    }

    static JsonElement copy(JsonElement element) {
        return new JsonParser().parse(element.toString());
    }

    static void merge(JsonObject into, JsonObject from) {
        if (from != null) {
            for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
                into.add(entry.getKey(), entry.getValue());
            }
        }
    }

    static JsonElement result(boolean value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", value);
        return answer;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item == null ? JsonNull.INSTANCE : item);
        }
        return array;
    }

    private static JsonObject created(JsonObject object) {
        JsonObject answer = new JsonObject();
        answer.addProperty("objectId", id(object));
        answer.addProperty("createdAt", str(object, "createdAt"));
        return answer;
    }

    private JsonObject updatedAt(JsonObject object) {
        object.addProperty("updatedAt", now());
        JsonObject answer = new JsonObject();
        answer.addProperty("updatedAt", str(object, "updatedAt"));
        return answer;
    }

    static ParseError error(int status, int code, String text) {
        return new ParseError(status, code, text);
    }

    private static ParseError notFound(String method, String path) {
        return error(404, 404, "cannot " + method + " " + path);
    }

    private void sendJson(HttpExchange exchange, JsonElement answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /**
     * A Parse-style error: answered as HTTP status with {"code": code, "error": message}.
     */
    static class ParseError extends RuntimeException {
        final int status;
        final int code;

        ParseError(int status, int code, String text) {
            super(text);
            this.status = status;
            this.code = code;
        }
    }
}
