// Part of the backend stand-in: what web pages need: the page (link) of an article, the history of
// what the user viewed, the token a page gets for its own backend, and the user's info.
package standin;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Web {
    private final State state;
    private final BackendServer server;

    Web(State state, BackendServer server) {
        this.state = state;
        this.server = server;
        state.files.put("/files/qr_web.png", Files.qr(server.url("/h5/info/agreement/index.html"), 240));
    }

    void register(BackendServer server) {
        server.on("GET", "/api/article/link", request -> link(request.query.get("id")));
        server.on("POST", "/api/behaviour", this::behaviour);
        server.on("POST", "/api/web/token", request -> webToken(user(request)));
    }

    /** The signed-in user of the request's bearer token (an anonymous device user too). */
    private State.User user(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject claims = server.auth.verify(request.bearer);
        if (claims == null || claims.get("exp").getAsLong() < Auth.now()) {
            throw new BackendServer.Failure(401, "invalid token");
        }
        State.User user = state.user(claims.get("uid").getAsString());
        if (user == null) {
            throw new BackendServer.Failure(401, "no such user");
        }
        return user;
    }

    private Object link(String id) throws BackendServer.Failure {
        Map<String, String> link = state.links.get(id);
        if (link == null) {
            throw new BackendServer.Failure(404, "no such article");
        }
        Map<String, String> data = new HashMap<>(link);
        for (String key : new String[]{"url", "shareThumbnail", "href"}) {
            data.put(key, server.url(link.get(key)));
        }
        return data;
    }

    /** Keeps one history entry per item, the latest first; an entry needs the item's id. */
    private Object behaviour(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = user(request);
        JsonObject body = request.json();
        if (!body.has("globalId") || body.get("globalId").isJsonNull() || body.get("globalId").getAsString().isEmpty()) {
            throw new BackendServer.Failure(400, "no globalId");
        }
        Map<String, Object> entry = new HashMap<>();
        entry.put("globalId", body.get("globalId").getAsString());
        entry.put("actionType", body.get("actionType").getAsInt());
        entry.put("contentType", body.get("contentType").getAsInt());
        entry.put("duration", body.get("duration").getAsLong());
        List<Map<String, Object>> history = state.history.computeIfAbsent(user.uid, uid -> new ArrayList<>());
        for (Iterator<Map<String, Object>> it = history.iterator(); it.hasNext(); ) {
            if (it.next().get("globalId").equals(entry.get("globalId"))) {
                it.remove();
            }
        }
        history.add(0, entry);
        return null;
    }

    private Object webToken(State.User user) {
        String token = Long.toHexString(new SecureRandom().nextLong()) + Long.toHexString(new SecureRandom().nextLong());
        state.webTokens.put(token, user.uid);
        Map<String, String> data = new HashMap<>();
        data.put("accessToken", token);
        return data;
    }
}
