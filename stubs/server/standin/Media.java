// Part of the backend stand-in: uploads. The app asks for an upload token, then sends the file as
// the file store's (Qiniu's) form upload: a multipart POST of token, key and file to /qiniu/upload,
// where config.json's "uploadHost" points the app. Uploaded files are served under /media/<key>.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class Media {
    private final State state;
    private final BackendServer server;

    Media(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/upload/token", this::token);
        server.raw("/qiniu/upload", this::upload);
    }

    /** A token for one key: "access key:signature:policy", the policy naming the key and a deadline. */
    private Object token(BackendServer.Request request) throws BackendServer.Failure {
        if (server.auth.verify(request.bearer) == null) {
            throw new BackendServer.Failure(401, "invalid token");
        }
        String key = request.query.get("fileName");
        int type = Integer.parseInt(request.query.get("fileType"));
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "media:" + key);
        policy.addProperty("deadline", Auth.now() + 3600);
        // Qiniu's middle part is an HMAC-SHA1 signature of the encoded policy; here it is random
        // hex, checked only by lookup in uploadTokens.
        String token = "standin:" + Long.toHexString(new SecureRandom().nextLong()) + ":"
                + Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        state.uploadTokens.put(token, key);
        Map<String, String> data = new HashMap<>();
        data.put("token", token);
        data.put("url", server.url("/media/"));
        data.put("imageUrl", type == 2 ? server.url("/media/" + key + ".png") : "");
        return data;
    }

    /** Keeps the file under its key when the token was given for that key; 401 otherwise. */
    private void upload(HttpExchange exchange) throws IOException {
        server.requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> form = Multipart.parse(BackendServer.readAll(exchange.getRequestBody()), type);
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null;
        int status;
        JsonObject answer = new JsonObject();
        synchronized (state) {
            // Qiniu refuses a token past its deadline; here the deadline goes unchecked, and
            // remove lets each token serve only one upload.
            if (token == null || key == null || !key.equals(state.uploadTokens.remove(token)) || !form.containsKey("file")) {
                status = 401;
                answer.addProperty("error", "bad token");
            } else {
                status = 200;
                state.files.put("/media/" + key, form.get("file"));
                if (key.startsWith("video/")) {
                    state.files.put("/media/" + key + ".png", Files.png(160, 90, 0x333333));
                }
                answer.addProperty("key", key);
                // Qiniu returns its etag of the content here; this stub returns Arrays.hashCode in
                // hex.
                answer.addProperty("hash", Integer.toHexString(Arrays.hashCode(form.get("file"))));
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
