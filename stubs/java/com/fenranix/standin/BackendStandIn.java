// Stand-in for the SDK's backend and for a game server's session check: one small HTTP server on
// this machine, on the port of the api_url setting. Every request must carry the verify code made
// with the game_key setting. It keeps accounts by guest uuid or provider id, issues sessions,
// answers the product list it is started with, checks purchases and guest bindings against its
// sessions, and serves the game server's sid check at /game/check.
package com.fenranix.standin;

import android.content.Context;

import com.fenranix.auth.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendStandIn {
    private static final String OK = "1";
    private static final String VERIFY_ERROR = "101";
    private static final String UNKNOWN_SESSION = "102";
    private static final String UNKNOWN_PRODUCT = "103";
    private static final String BAD_REQUEST = "104";
    private static final String[] PROVIDERS = {"google", "fb", "line"};

    private final HttpServer server;
    private final String gameKey;
    private final JsonArray products;
    /** Account by "guest:uuid" or "provider:id". */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The login key of each session issued. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger accountCount = new AtomicInteger();

    private BackendStandIn(int port, String gameKey, JsonArray products) throws IOException {
        this.gameKey = gameKey;
        this.products = products;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port of the app's api_url setting, checking verify codes with its game_key. */
    public static BackendStandIn start(Context context, JsonArray products) throws IOException {
        int port = URI.create(context.getString(R.string.api_url)).getPort();
        return new BackendStandIn(port, context.getString(R.string.game_key), products);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2)
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
        }
        JsonObject answer = verified(form) ? answer(exchange.getRequestURI().getPath(), form) : error(VERIFY_ERROR, "verify mismatch");
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private boolean verified(Map<String, String> form) {
        String verify = form.remove("verify");
        StringJoiner content = new StringJoiner("&");
        form.forEach((key, value) -> content.add(key + "=" + value));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + gameKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(verify);
        } catch (Exception e) {
            return false;
        }
    }

    private JsonObject answer(String path, Map<String, String> form) {
        switch (path) {
            case "/login":
                return login(form);
            case "/bind":
                return bind(form);
            case "/products":
                return ok("data", products);
            case "/purchase":
                return purchase(form);
            case "/game/check":
                String key = sessions.get(form.getOrDefault("sid", ""));
                return key == null ? error(UNKNOWN_SESSION, "unknown session") : ok("account", accounts.get(key));
            default:
                return null;
        }
    }

    private JsonObject login(Map<String, String> form) {
        String key = form.containsKey("uuid") ? "guest:" + form.get("uuid") : null;
        for (String provider : PROVIDERS) {
            if (key != null || !form.containsKey(provider + "_id"))
                continue;
            if (form.get(provider + "_id").isEmpty() || form.getOrDefault(provider + "_token", "").isEmpty())
                return error(BAD_REQUEST, provider + " id and token are required");
            key = provider + ":" + form.get(provider + "_id");
        }
        if (key == null)
            return error(BAD_REQUEST, "no uuid or provider id");
        String account = accounts.computeIfAbsent(key, k -> "member" + accountCount.incrementAndGet());
        String session = UUID.randomUUID().toString();
        sessions.put(session, key);
        JsonObject info = new JsonObject();
        info.addProperty("account", account);
        JsonObject answer = ok("session", session);
        answer.add("info", info);
        return answer;
    }

    /** Points the provider login of the session at the guest's account. */
    private JsonObject bind(Map<String, String> form) {
        String key = sessions.get(form.getOrDefault("session", ""));
        String guestAccount = accounts.get("guest:" + form.get("uuid"));
        if (key == null)
            return error(UNKNOWN_SESSION, "unknown session");
        if (guestAccount == null || key.startsWith("guest:"))
            return error(BAD_REQUEST, "no guest account to bind to this login");
        accounts.put(key, guestAccount);
        return ok("account", guestAccount);
    }

    private JsonObject purchase(Map<String, String> form) {
        if (!sessions.containsKey(form.getOrDefault("session", "")))
            return error(UNKNOWN_SESSION, "unknown session");
        if (form.getOrDefault("purchase_token", "").isEmpty())
            return error(BAD_REQUEST, "no purchase token");
        for (JsonElement product : products)
            if (product.getAsJsonObject().get("product_id").getAsString().equals(form.get("product_id")))
                return ok("product_id", form.get("product_id"));
        return error(UNKNOWN_PRODUCT, "unknown product");
    }

    private static JsonObject ok(String name, Object value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", OK);
        if (value instanceof JsonElement)
            answer.add(name, (JsonElement) value);
        else
            answer.addProperty(name, (String) value);
        return answer;
    }

    private static JsonObject error(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }
}
