// Part of the backend stand-in: the lists of the history and favourites pages (each entry shown as
// a row of the item it names, a page at a time) and the deleting of history entries.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Records {
    private final State state;
    private final BackendServer server;

    Records(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/history/list", request -> page(state.history.get(user(request, true).uid), request));
        server.on("GET", "/api/collection/list", request -> page(state.favourites.get(user(request, false).uid), request));
        server.on("POST", "/api/history/delete", this::delete);
    }

    /** The user of the request's token; a device's anonymous user only when anonymous is allowed. */
    private State.User user(BackendServer.Request request, boolean anonymous) throws BackendServer.Failure {
        State.User user = state.user(server.auth.uid(request));
        if (user == null || (!anonymous && user.uuid != null)) {
            throw new BackendServer.Failure(401, "请先登录");
        }
        return user;
    }

    /**
     * pageSize rows of the entries (newest first) older than orderIndex (0: the newest). An entry's
     * orderIndex is its place counted from the oldest, so it stays while newer ones come and go.
     */
    private JsonArray page(List<Map<String, Object>> entries, BackendServer.Request request) {
        long before = Long.parseLong(request.query.get("orderIndex"));
        int count = Integer.parseInt(request.query.get("pageSize"));
        JsonArray page = new JsonArray();
        List<Map<String, Object>> list = entries == null ? new ArrayList<Map<String, Object>>() : entries;
        for (int i = 0; i < list.size() && page.size() < count; i++) {
            long orderIndex = list.size() - i;
            JsonObject row = row(String.valueOf(list.get(i).get("globalId")));
            if ((before <= 0 || orderIndex < before) && row != null) {
                row.addProperty("orderIndex", orderIndex);
                page.add(row);
            }
        }
        return page;
    }

    /** The item of globalId as a list row, or null when the server has no such item. */
    JsonObject row(String id) {
        JsonObject row = new JsonObject();
        String cover = null;
        if (state.news.containsKey(id)) {
            State.Article article = state.news.get(id);
            row.addProperty("title", article.title);
            row.addProperty("articleFrom", article.articleFrom);
            row.addProperty("articleType", 1);
            cover = article.articleCover;
        } else if (state.pictureSets.containsKey(id)) {
            JsonObject set = state.pictureSets.get(id);
            row.add("title", set.get("title"));
            row.add("articleFrom", set.get("articleFrom"));
            row.addProperty("articleType", 2);
            cover = set.get("shareThumbnail").getAsString();
        } else if (state.links.containsKey(id)) {
            row.addProperty("title", state.links.get(id).get("title"));
            row.addProperty("articleType", 6);
            cover = state.links.get(id).get("shareThumbnail");
        } else if (state.videos.containsKey(id)) {
            Map<String, Object> video = state.videos.get(id);
            row.addProperty("title", (String) video.get("title"));
            row.addProperty("articleType", 3);
            row.addProperty("articleFrom", (String) video.get("articleFrom"));
            cover = (String) video.get("articleCover");
        } else if (state.topics.containsKey(id)) {
            row.add("title", state.topics.get(id).get("title"));
            row.add("articleFrom", state.topics.get(id).get("articleFrom"));
            row.addProperty("articleType", 4);
            cover = state.topics.get(id).get("articleCover").getAsString();
        } else {
            JsonObject article = topicArticle(id);
            if (article == null) {
                return null;
            }
            for (String key : new String[]{"title", "articleFrom", "articleType"}) {
                row.add(key, article.get(key));
            }
            JsonArray thumbnails = article.getAsJsonArray("thumbnailsJson");
            cover = thumbnails != null && thumbnails.size() > 0 ? thumbnails.get(0).getAsString() : null;
        }
        row.addProperty("globalId", Long.parseLong(id));
        JsonArray thumbnails = new JsonArray();
        if (cover != null) {
            thumbnails.add(server.url(cover));
        }
        row.add("thumbnailsJson", thumbnails);
        row.addProperty("showType", cover != null ? 11 : 0);
        return row;
    }

    /** An article of a topic's channel, or null. */
    private JsonObject topicArticle(String id) {
        for (JsonObject topic : state.topics.values()) {
            for (JsonElement channel : topic.getAsJsonArray("channels")) {
                for (JsonElement article : channel.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject a = article.getAsJsonObject();
                    if (a.has("title") && a.has("articleType") && a.get("globalId").getAsString().equals(id)) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    /** Takes the entries of globalIds out of the user's history. */
    private Object delete(BackendServer.Request request) throws BackendServer.Failure {
        List<Map<String, Object>> history = state.history.getOrDefault(user(request, true).uid, new ArrayList<>());
        for (JsonElement id : request.json().getAsJsonArray("globalIds")) {
            history.removeIf(entry -> entry.get("globalId").equals(id.getAsString()));
        }
        return null;
    }
}
