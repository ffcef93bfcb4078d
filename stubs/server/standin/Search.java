// Part of the backend stand-in: search (the items and topic articles whose title holds the keyword,
// a page at a time; each search counted), the hot terms (the most searched) and publishers with
// their articles.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Search {
    private final State state;
    private final BackendServer server;
    private final Records records;

    Search(State state, BackendServer server) {
        this.state = state;
        this.server = server;
        this.records = new Records(state, server);
    }

    void register(BackendServer server) {
        server.on("GET", "/api/search/hot", request -> hot());
        server.on("GET", "/api/search", this::search);
        server.on("GET", "/api/publisher/detail", this::publisher);
    }

    /** Up to ten terms, the most searched first. */
    private List<String> hot() {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(state.searches.entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        List<String> terms = new ArrayList<>();
        for (int i = 0; i < entries.size() && i < 10; i++) {
            terms.add(entries.get(i).getKey());
        }
        return terms;
    }

    /** Page pageIndex (from 1) of pageSize rows whose title holds keyword, in any case. */
    private JsonArray search(BackendServer.Request request) throws BackendServer.Failure {
        String keyword = URLDecoder.decode(request.query.getOrDefault("keyword", ""), StandardCharsets.UTF_8).trim();
        if (keyword.isEmpty()) {
            throw new BackendServer.Failure(400, "请输入关键词");
        }
        int pageIndex = Integer.parseInt(request.query.get("pageIndex"));
        int pageSize = Integer.parseInt(request.query.get("pageSize"));
        state.searches.merge(keyword.toLowerCase(), 1, Integer::sum);
        // Each id once: a topic's articles include items listed above.
        java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        for (Map<String, ?> items : List.<Map<String, ?>>of(state.news, state.links, state.videos, state.pictureSets, state.topics)) {
            List<String> keys = new ArrayList<>(items.keySet());
            keys.sort(Comparator.naturalOrder());
            ids.addAll(keys);
        }
        for (JsonObject topic : state.topics.values()) {
            for (JsonElement channel : topic.getAsJsonArray("channels")) {
                for (JsonElement article : channel.getAsJsonObject().getAsJsonArray("articles")) {
                    ids.add(article.getAsJsonObject().get("globalId").getAsString());
                }
            }
        }
        JsonArray page = new JsonArray();
        int matched = 0;
        for (String id : ids) {
            JsonObject row = records.row(id);
            if (row != null && row.get("title").getAsString().toLowerCase().contains(keyword.toLowerCase())
                    && matched++ >= (pageIndex - 1) * pageSize && page.size() < pageSize) {
                page.add(row);
            }
        }
        return page;
    }

    /** The publisher of id with its articles, newest first. */
    private JsonObject publisher(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.query.get("id");
        Map<String, String> publisher = state.publishers.get(id);
        if (publisher == null) {
            throw new BackendServer.Failure(404, "没有这个媒体号");
        }
        JsonObject data = new JsonObject();
        data.addProperty("publisherId", id);
        data.addProperty("name", publisher.get("name"));
        data.addProperty("avatar", server.url(publisher.get("avatar")));
        data.addProperty("summary", publisher.get("summary"));
        List<Map.Entry<String, State.Article>> articles = new ArrayList<>();
        for (Map.Entry<String, State.Article> e : state.news.entrySet()) {
            if (e.getValue().publisher != null && id.equals(e.getValue().publisher.get("publisherId"))) {
                articles.add(e);
            }
        }
        articles.sort((a, b) -> Long.compare(b.getValue().publishTime, a.getValue().publishTime));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, State.Article> e : articles) {
            list.add(records.row(e.getKey()));
        }
        data.add("articles", list);
        return data;
    }
}
