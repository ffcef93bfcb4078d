// Stand-in for the app's backend (a server that can't be had here): an in-process HTTP server on
// the port that config.json names, keeping its state in memory, seeded from seed.json. Every answer
// is {code, message, data}, computed from the state and the request.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    /** An endpoint: answers a request with the data of a 200 answer, or throws Failure. */
    public interface Endpoint {
        Object handle(Request request) throws Failure;
    }

    /** A refused request: its code and message reach the app in the answer's body. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final String body;
        public final byte[] bytes;
        public final String contentType;
        public final String bearer;

        Request(String method, URI uri, byte[] bytes, String contentType, String authorization) {
            this.method = method;
            this.path = uri.getPath();
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.contentType = contentType;
            this.bearer = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        query.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
        }

        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** An endpoint whose answer is sent as it is, without the {code, message, data} envelope. */
    public interface RawEndpoint {
        Object handle(Request request) throws Failure;
    }

    static final Gson GSON = new Gson();

    public final State state;
    /** Verifies the tokens it gave. */
    public final Auth auth;
    /** The live rooms' chat server, on config.json's nodeServer port (started by start()). */
    Chat chat;
    /** "METHOD /path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, RawEndpoint> rawEndpoints = new HashMap<>();
    private final HttpServer http;
    /** http://127.0.0.1:port, which the seed's "/..." addresses are made absolute with. */
    public final String origin;

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            state = new State(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        origin = "http://127.0.0.1:" + port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        auth = new Auth(state);
        auth.register(this);
        new Account(state, this).register(this);
        new Comments(state, this).register(this);
        new Home(state, this).register(this);
        new Web(state, this).register(this);
        new Media(state, this).register(this);
        new Pictures(state, this).register(this);
        new Favourites(state, this).register(this);
        new Records(state, this).register(this);
        new Topics(state, this).register(this);
        new News(state, this).register(this);
        new Videos(state, this).register(this);
        new Politics(state, this).register(this);
        new Tv(state, this).register(this);
        new Radio(state, this).register(this);
        new Live(state, this).register(this);
        new Search(state, this).register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    /**
     * Starts the stand-in on the port of config.json's apiHost. Each test's app is new, but the
     * static LocalBroadcastManager is not: it is dropped, or the screens of earlier tests would hear
     * this test's broadcasts and ask for the user's info with their own tokens, which this server
     * refuses and the app then takes as no user. So is FileProvider's cache of an earlier test's
     * data folder, which would refuse this test's files, and a token request that an earlier test
     * left unanswered, which this test's requests would wait for.
     */
    public static BackendServer start() throws IOException {
        try {
            java.lang.reflect.Field manager = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            manager.setAccessible(true);
            manager.set(null, null);
            java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
            com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils tokens = com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils.getInstance();
            java.lang.reflect.Field requesting = tokens.getClass().getDeclaredField("isRequesting");
            requesting.setAccessible(true);
            requesting.setBoolean(tokens, false);
            tokens.deleteObservers();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.json")), StandardCharsets.UTF_8);
        URI apiHost = URI.create(JsonParser.parseString(config).getAsJsonObject().get("apiHost").getAsString());
        BackendServer server = new BackendServer(apiHost.getPort());
        URI nodeServer = URI.create(JsonParser.parseString(config).getAsJsonObject().get("nodeServer").getAsString());
        server.chat = new Chat(server.state, server.auth, nodeServer.getPort());
        return server;
    }

    public void stop() {
        http.stop(0);
        if (chat != null) {
            chat.stop();
        }
    }

    /** How many chat clients have entered the live room. */
    public int chatMembers(String roomId) {
        return chat.members(roomId);
    }

    /** How many times this request ("GET /api/search") has come. */
    public long count(String request) {
        return requests.stream().filter(request::equals).count();
    }

    /** The seed's "/..." address made absolute on this server. */
    public String url(String path) {
        return path.startsWith("/") ? origin + path : path;
    }

    /** A path that handler answers itself (a body that is not JSON, its own status codes). */
    public void raw(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** An endpoint registered for a path ending in "/" serves every path under it. */
    public void on(String method, String path, Endpoint endpoint) {
        endpoints.put(method + " " + path, endpoint);
    }

    public void onRaw(String method, String path, RawEndpoint endpoint) {
        rawEndpoints.put(method + " " + path, endpoint);
    }

    private Endpoint endpoint(String key) {
        Endpoint endpoint = endpoints.get(key);
        if (endpoint == null && key.indexOf('/', key.indexOf(' ') + 2) > 0) {
            endpoint = endpoints.get(key.substring(0, key.lastIndexOf('/') + 1));
        }
        return endpoint;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(), readAll(exchange.getRequestBody()),
                exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestHeaders().getFirst("Authorization"));
        requests.add(request.method + " " + request.path);
        byte[] file = state.files.get(request.path);
        if (file != null) {
            String type = request.path.endsWith(".html") ? "text/html; charset=utf-8"
                    : request.path.endsWith(".png") ? "image/png" : "application/octet-stream";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        RawEndpoint raw = rawEndpoints.get(request.method + " " + request.path);
        if (raw != null) {
            Object data;
            int status = 200;
            try {
                synchronized (state) {
                    data = raw.handle(request);
                }
            } catch (Failure f) {
                status = f.code;
                data = java.util.Collections.singletonMap("error", f.getMessage());
            }
            byte[] out = GSON.toJson(data).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
            return;
        }
        Endpoint endpoint = endpoint(request.method + " " + request.path);
        Map<String, Object> answer = new HashMap<>();
        int status = 200;
        if (endpoint == null) {
            status = 404;
            answer.put("code", 404);
            answer.put("message", "not found");
        } else {
            try {
                Object data;
                synchronized (state) {
                    data = endpoint.handle(request);
                }
                answer.put("code", 200);
                answer.put("message", "成功");
                answer.put("data", data);
            } catch (Failure f) {
                answer.put("code", f.code);
                answer.put("message", f.getMessage());
                if (f instanceof Account.Refusal) {
                    answer.put("data", ((Account.Refusal) f).data);
                }
            } catch (RuntimeException e) {
                answer.put("code", 400);
                answer.put("message", String.valueOf(e.getMessage()));
            }
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
