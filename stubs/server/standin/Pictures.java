// Part of the backend stand-in: picture sets, each with its pictures and their text, and the
// requesting user's like and favourite of it.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pictures {
    private final State state;
    private final BackendServer server;

    Pictures(State state, BackendServer server) {
        this.state = state;
        this.server = server;
        state.files.put("/files/kites.gif", Files.gif(160, 120, 20, 0x1E6FD8, 0xD8A01E));
    }

    void register(BackendServer server) {
        server.on("GET", "/api/images", this::set);
    }

    /** The set of id with its counts, each view counted; an unknown set is refused with 400. */
    private Object set(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.query.get("id");
        JsonObject set = state.pictureSets.get(id);
        if (set == null) {
            throw new BackendServer.Failure(400, "图集不存在");
        }
        String uid = server.auth.uid(request);
        set.addProperty("viewCount", set.get("viewCount").getAsInt() + 1);
        Map<String, Object> data = new HashMap<>();
        data.put("globalId", Long.parseLong(id));
        for (String key : new String[]{"title", "articleFrom", "summary"}) {
            data.put(key, set.get(key).getAsString());
        }
        for (String key : new String[]{"viewCount", "allowLike", "allowComment"}) {
            data.put(key, set.get(key).getAsInt());
        }
        data.put("href", server.url(set.get("href").getAsString()));
        data.put("shareThumbnail", server.url(set.get("shareThumbnail").getAsString()));
        int comments = 0;
        for (State.Comment comment : state.comments) {
            if (comment.parentId == null && id.equals(comment.globalId)) {
                comments++;
            }
        }
        data.put("commentCount", comments);
        java.util.Set<String> likes = state.itemLikes.getOrDefault(id, new java.util.HashSet<String>());
        data.put("likeCount", likes.size());
        data.put("isLiked", likes.contains(uid) ? 1 : 0);
        data.put("isFavourite", state.favourite(uid, id) != null ? 1 : 0);
        List<Object> images = new ArrayList<>();
        int order = 0;
        for (JsonElement e : set.getAsJsonArray("imageList")) {
            Map<String, Object> image = new HashMap<>();
            image.put("summary", e.getAsJsonObject().get("summary").getAsString());
            image.put("imageUrl", server.url(e.getAsJsonObject().get("imageUrl").getAsString()));
            image.put("orderIndex", order++);
            images.add(image);
        }
        data.put("imageList", images);
        return data;
    }
}
