// Part of the backend stand-in: news articles (each with its related articles, ads and publisher).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class News {
    private final State state;
    private final BackendServer server;

    News(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/news/detail/", this::detail);
    }

    /** The user of the request's token, or null without a valid one. */
    private String uid(BackendServer.Request request) {
        JsonObject claims = server.auth.verify(request.bearer);
        return claims == null || claims.get("exp").getAsLong() < Auth.now() ? null : claims.get("uid").getAsString();
    }

    /** A logged-in account (not a device's anonymous user). */
    private State.User account(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = state.user(uid(request));
        if (user == null || user.uuid != null) {
            throw new BackendServer.Failure(401, "请先登录");
        }
        return user;
    }

    /** The article of the path's last part, counted as viewed, with the user's like and favourite. */
    private Object detail(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        State.Article article = state.news.get(id);
        if (article == null) {
            throw new BackendServer.Failure(404, "文章不存在");
        }
        article.viewCount++;
        String uid = uid(request);
        Set<String> likes = state.itemLikes.getOrDefault(id, Collections.<String>emptySet());
        int comments = 0;
        for (State.Comment comment : state.comments) {
            if (comment.parentId == null && id.equals(comment.globalId)) {
                comments++;
            }
        }
        Map<String, Object> data = row(id, article);
        data.put("htmlContent", article.htmlContent);
        data.put("summary", article.summary);
        data.put("href", server.url(article.href));
        data.put("shareThumbnail", server.url(article.articleCover));
        data.put("articleCover", server.url(article.articleCover));
        data.put("publishTime", article.publishTime);
        data.put("allowLike", article.allowLike);
        data.put("allowComment", article.allowComment);
        data.put("viewCount", article.viewCount);
        data.put("commentCount", comments);
        data.put("likeCount", likes.size());
        data.put("isLiked", likes.contains(uid) ? 1 : 0);
        data.put("isFavourite", uid != null && state.favourite(uid, id) != null ? 1 : 0);
        data.put("publisher", article.publisher);
        List<Object> related = new ArrayList<>();
        for (String other : article.related) {
            related.add(row(other, state.news.get(other)));
        }
        data.put("recommendArticles", related);
        List<Object> ads = new ArrayList<>();
        for (String ad : article.ads) {
            Map<String, String> link = state.links.get(ad);
            Map<String, Object> item = new HashMap<>();
            item.put("globalId", Long.parseLong(ad));
            item.put("title", link.get("title"));
            item.put("articleType", 6);
            item.put("thumbnailsJson", Collections.singletonList(server.url(link.get("shareThumbnail"))));
            ads.add(item);
        }
        data.put("ads", ads);
        return data;
    }

    /** An article as a list row. */
    private Map<String, Object> row(String id, State.Article article) {
        Map<String, Object> item = new HashMap<>();
        item.put("globalId", Long.parseLong(id));
        item.put("title", article.title);
        item.put("articleFrom", article.articleFrom);
        item.put("articleType", 1);
        item.put("thumbnailsJson", Collections.singletonList(server.url(article.articleCover)));
        return item;
    }

}
