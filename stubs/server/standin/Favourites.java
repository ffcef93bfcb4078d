// Part of the backend stand-in: each user's favourites (added and taken out; listed by the
// history and favourites pages).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Favourites {
    private final State state;
    private final BackendServer server;

    Favourites(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("POST", "/api/collection/add", this::add);
        server.on("POST", "/api/collection/cancel", this::cancel);
    }

    /** A logged-in account (not a device's anonymous user). */
    private State.User account(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = state.user(server.auth.uid(request));
        if (user == null || user.uuid != null) {
            throw new BackendServer.Failure(401, "请先登录");
        }
        return user;
    }

    /** Adds the item globalId (of type) to the user's favourites, newest first; once. */
    private Object add(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = account(request);
        JsonObject body = request.json();
        String globalId = body.has("globalId") && !body.get("globalId").isJsonNull() ? body.get("globalId").getAsString() : "";
        if (globalId.isEmpty()) {
            throw new BackendServer.Failure(400, "no globalId");
        }
        if (state.favourite(user.uid, globalId) != null) {
            throw new BackendServer.Failure(1011, "已收藏");
        }
        Map<String, Object> entry = new HashMap<>();
        entry.put("globalId", globalId);
        entry.put("type", body.has("type") ? body.get("type").getAsInt() : 0);
        entry.put("createTime", System.currentTimeMillis());
        state.favourites.computeIfAbsent(user.uid, uid -> new ArrayList<>()).add(0, entry);
        return null;
    }

    /** Takes the items of globalIds out of the user's favourites. */
    private Object cancel(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = account(request);
        List<Map<String, Object>> favourites = state.favourites.getOrDefault(user.uid, new ArrayList<>());
        for (JsonElement id : request.json().getAsJsonArray("globalIds")) {
            favourites.remove(state.favourite(user.uid, id.getAsString()));
        }
        return null;
    }
}
