// Part of the backend stand-in: topics (a cover, a summary and channels of articles, a TV card with
// its channel's programmes now and next among them) and the articles of a topic's channel, a page at a time.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Topics {
    private final State state;
    private final BackendServer server;

    Topics(State state, BackendServer server) {
        this.state = state;
        this.server = server;
        state.files.put("/files/topic_cover.png", Files.png(750, 419, 0x3A7BD5));
        long now = System.currentTimeMillis();
        for (JsonObject topic : state.topics.values()) {
            for (JsonElement channel : topic.getAsJsonArray("channels")) {
                for (JsonElement article : channel.getAsJsonObject().getAsJsonArray("articles")) {
                    JsonObject a = article.getAsJsonObject();
                    a.addProperty("publishTime", now - a.remove("minutesAgo").getAsLong() * 60_000);
                }
            }
        }
    }

    void register(BackendServer server) {
        server.on("GET", "/api/topic/detail/", request -> detail(request.path.substring("/api/topic/detail/".length())));
        server.on("GET", "/api/topic/news", request -> news(request));
    }

    private JsonObject topic(String id) throws BackendServer.Failure {
        JsonObject topic = state.topics.get(id);
        if (topic == null) {
            throw new BackendServer.Failure(404, "no such topic");
        }
        return topic;
    }

    /** The topic with each channel's articles, newest first. */
    private Object detail(String id) throws BackendServer.Failure {
        JsonObject topic = topic(id);
        JsonObject data = new JsonObject();
        data.addProperty("globalId", Long.parseLong(id));
        for (String key : new String[]{"title", "summary", "articleFrom"}) {
            data.add(key, topic.get(key));
        }
        for (String key : new String[]{"articleCover", "shareThumbnail", "href"}) {
            data.addProperty(key, server.url(topic.get(key).getAsString()));
        }
        JsonArray channels = new JsonArray();
        for (JsonElement c : topic.getAsJsonArray("channels")) {
            JsonObject channel = new JsonObject();
            channel.add("channelId", c.getAsJsonObject().get("channelId"));
            channel.add("channelName", c.getAsJsonObject().get("channelName"));
            channel.add("featureChannelArticleData", articles(c.getAsJsonObject(), 0, Integer.MAX_VALUE));
            channels.add(channel);
        }
        JsonObject channelArticleData = new JsonObject();
        channelArticleData.add("childrenChannels", channels);
        data.add("channelArticleData", channelArticleData);
        return data;
    }

    /** A page of a channel's articles: pageSize of those older than orderIndex (0: the newest). */
    private Object news(BackendServer.Request request) throws BackendServer.Failure {
        String channelId = request.query.get("channelId");
        for (JsonElement c : topic(request.query.get("topicId")).getAsJsonArray("channels")) {
            if (c.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
                return articles(c.getAsJsonObject(), Long.parseLong(request.query.get("orderIndex")),
                        Integer.parseInt(request.query.get("pageSize")));
            }
        }
        throw new BackendServer.Failure(404, "no such channel");
    }

    private JsonArray articles(JsonObject channel, long before, int count) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement article : channel.getAsJsonArray("articles")) {
            long time = article.getAsJsonObject().get("publishTime").getAsLong();
            if (before <= 0 || time < before) {
                sorted.add(article.getAsJsonObject());
            }
        }
        sorted.sort((a, b) -> Long.compare(b.get("publishTime").getAsLong(), a.get("publishTime").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject article : sorted.subList(0, Math.min(count, sorted.size()))) {
            page.add(withUrls(article));
        }
        return page;
    }

    /** A copy of the article with its addresses (and its children's) made absolute; a TV card with its channel's now and next. */
    private JsonObject withUrls(JsonObject article) {
        JsonObject copy = article.deepCopy();
        if (copy.has("thumbnailsJson")) {
            JsonArray urls = new JsonArray();
            for (JsonElement url : copy.getAsJsonArray("thumbnailsJson")) {
                urls.add(server.url(url.getAsString()));
            }
            copy.add("thumbnailsJson", urls);
        }
        if (copy.has("href")) {
            copy.addProperty("href", server.url(copy.get("href").getAsString()));
        }
        if (copy.get("articleType") != null && copy.get("articleType").getAsInt() == 7) {
            copy.addProperty("extraJson", BackendServer.GSON.toJson(Tv.card(state, server, copy.get("extraId").getAsString())));
        }
        if (copy.has("childList")) {
            JsonArray children = new JsonArray();
            for (JsonElement child : copy.getAsJsonArray("childList")) {
                children.add(withUrls(child.getAsJsonObject()));
            }
            copy.add("childList", children);
        }
        return copy;
    }
}
