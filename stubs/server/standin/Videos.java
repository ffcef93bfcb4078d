// Part of the backend stand-in: video articles (their page's detail with the viewer's like and
// favourite, and recommendations).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Videos {
    private final State state;
    private final BackendServer server;

    Videos(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/video/detail/", this::detail);
    }

    private Object detail(BackendServer.Request request) throws BackendServer.Failure {
        String uid = server.auth.uid(request);
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        Map<String, Object> video = state.videos.get(id);
        if (video == null) {
            throw new BackendServer.Failure(404, "no such video");
        }
        Map<String, Object> data = new HashMap<>(video);
        data.remove("recommend");
        data.remove("minutesAgo");
        for (String key : new String[]{"url", "imageUrl", "articleCover", "shareThumbnail", "href"}) {
            data.put(key, server.url((String) video.get(key)));
        }
        Set<String> likes = state.itemLikes.getOrDefault(id, Collections.emptySet());
        int comments = 0;
        for (State.Comment comment : state.comments) {
            if (comment.parentId == null && comment.globalId.equals(id)) {
                comments++;
            }
        }
        data.put("globalId", Long.parseLong(id));
        data.put("articleType", 3);
        data.put("publishTime", System.currentTimeMillis() - ((Number) video.get("minutesAgo")).longValue() * 60_000);
        data.put("likeCount", likes.size());
        data.put("isLiked", likes.contains(uid) ? 1 : 0);
        data.put("commentCount", comments);
        data.put("isFavourite", state.favourite(uid, id) != null ? 1 : 0);
        List<Object> recommend = new ArrayList<>();
        for (Object other : (List<?>) video.get("recommend")) {
            Map<String, Object> item = new HashMap<>();
            item.put("globalId", Long.parseLong((String) other));
            item.put("title", state.videos.get(other).get("title"));
            item.put("articleType", 3);
            item.put("thumbnailsJson", Collections.singletonList(server.url((String) state.videos.get(other).get("imageUrl"))));
            recommend.add(item);
        }
        data.put("recommendArticles", recommend);
        return data;
    }
}
