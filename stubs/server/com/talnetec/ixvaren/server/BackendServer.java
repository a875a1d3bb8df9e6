package com.talnetec.ixvaren.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the school's backend, which cannot be had: a small HTTP server on the loopback address
 * that answers the calls the app's *Biz classes make, computing each answer from the request and the
 * data folder beside it (stubs/server/data). Answers use the app's envelope {"code":0,"msg":"","data":...}.
 * Each area registers its actions in its own XxxApi.install().
 */
public class BackendServer {
    /** BaseBiz actions live under this path: AppConfig.API_URL = server + "ixvaren/api/" */
    public static final String API_PATH = "/ixvaren/api/";

    public interface Api {
        /** The returned object is sent as "data"; a byte[] is sent as it is (a file download). */
        Object handle(Map<String, String> params) throws Failure;
    }

    /** A Failure with this code is answered with HTTP 404 (a download that names nothing), not in the envelope. */
    public static final int NOT_FOUND = 404;

    public static class Failure extends Exception {
        public final int code;

        public Failure(String message) {
            this(1, message);
        }

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson gson = new Gson();
    private static final Map<String, Api> routes = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    private static HttpServer server;

    private static void install() {
        VersionApi.install();
        LoginApi.install();
        CloudApi.install();
        ScanApi.install();
        TeachingApi.install();
    }

    public static synchronized void ensureStarted() {
        if (server != null) {
            return;
        }
        try {
            URI uri = URI.create(System.getProperty("ixvaren.server", "http://127.0.0.1:18080/"));
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
            } catch (BindException e) {
                // the port is taken (another build running beside this one): take a free one, before
                // AppConfig reads the setting
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                System.setProperty("ixvaren.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            }
            server.createContext("/", BackendServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            install();
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("backend cannot start", e);
        }
    }

    public static void register(String action, Api handler) {
        routes.put(API_PATH + action, handler);
    }

    public static void registerPath(String path, Api handler) {
        routes.put(path, handler);
    }

    public static String issueToken(Map user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, (Map<String, Object>) user);
        return token;
    }

    /** The user the token was issued to. */
    public static Map<String, Object> user(String token) throws Failure {
        Map<String, Object> user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new Failure("token invalid");
        }
        return user;
    }

    /** A file of the data folder. */
    public static File dataFile(String fileName) {
        return new File(System.getProperty("ixvaren.server.data", "stubs/server/data"), fileName);
    }

    /** A file of the data folder, parsed as JSON. */
    public static JsonElement data(String fileName) {
        try {
            File file = dataFile(fileName);
            return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The users of data/users.json, as maps (numbers are doubles). */
    public static java.util.List<Map<String, Object>> users() {
        return gson.fromJson(data("users.json"), new TypeToken<java.util.List<Map<String, Object>>>() {
        }.getType());
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JsonObject envelope = new JsonObject();
        byte[] body = null;
        String path = exchange.getRequestURI().getPath();
        String folder = path.substring(0, path.lastIndexOf('/') + 1);
        Api api = routes.get(path);
        Map<String, String> params = params(exchange);
        if (api == null && routes.containsKey(folder)) { // a folder's route answers for the files in it
            api = routes.get(folder);
            params.put("file", path.substring(folder.length()));
        }
        if (api == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            Object data = api.handle(params);
            if (data instanceof byte[]) {
                body = (byte[]) data;
            } else {
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "");
                envelope.add("data", gson.toJsonTree(data));
            }
        } catch (Failure f) {
            if (f.code == NOT_FOUND) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            envelope.addProperty("code", f.code);
            envelope.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        if (body == null) {
            body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query and form-encoded body parameters together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
