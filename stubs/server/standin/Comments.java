// Part of the backend stand-in: comments, replies and likes of items, per user.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Comments {
    private final State state;
    private final BackendServer server;

    Comments(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/comment/list", this::list);
        server.on("GET", "/api/comment/detail", this::detail);
        server.on("POST", "/api/comment/send", this::send);
        server.on("POST", "/api/comment/delete", this::delete);
        server.on("POST", "/api/prise", this::prise);
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() && !body.get(key).getAsString().isEmpty() ? body.get(key).getAsString() : null;
    }

    /** A logged-in account (not a device's anonymous user). */
    private State.User account(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = state.user(server.auth.uid(request));
        if (user == null || user.uuid != null) {
            throw new BackendServer.Failure(401, "请先登录");
        }
        return user;
    }

    private Map<String, Object> view(State.Comment comment, String uid) {
        State.User author = state.user(comment.uid);
        Map<String, Object> item = new HashMap<>();
        item.put("id", comment.id);
        item.put("globalId", comment.globalId);
        item.put("uid", comment.uid);
        item.put("userName", author.userName != null ? author.userName : author.phone);
        item.put("userAvatar", author.userPortrait);
        item.put("commentContent", comment.content);
        item.put("likeCount", comment.likes.size());
        item.put("isLiked", comment.likes.contains(uid));
        item.put("createTime", comment.createTime);
        item.put("createTimeStamp", comment.createTime / 1000);
        int replies = 0;
        for (State.Comment c : state.comments) {
            if (comment.id.equals(c.parentId)) {
                replies++;
            }
        }
        item.put("replyCount", replies);
        return item;
    }

    /** The item's comments, newest first, page pageIndex (from 1) of pageSize. */
    private Object list(BackendServer.Request request) throws BackendServer.Failure {
        String uid = server.auth.uid(request);
        String globalId = request.query.get("globalId");
        int page = Integer.parseInt(request.query.getOrDefault("pageIndex", "1"));
        int size = Integer.parseInt(request.query.getOrDefault("pageSize", "10"));
        List<State.Comment> top = new ArrayList<>();
        for (State.Comment comment : state.comments) {
            if (comment.parentId == null && comment.globalId.equals(globalId)) {
                top.add(comment);
            }
        }
        top.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Object> items = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(top.size(), page * size); i++) {
            items.add(view(top.get(i), uid));
        }
        return items;
    }

    /** A comment and its replies, oldest first, each with the reply it answers. */
    private Object detail(BackendServer.Request request) throws BackendServer.Failure {
        String uid = server.auth.uid(request);
        State.Comment comment = state.comment(request.query.get("commentId"));
        if (comment == null) {
            throw new BackendServer.Failure(404, "评论已删除");
        }
        List<Object> replies = new ArrayList<>();
        for (State.Comment reply : state.comments) {
            if (comment.id.equals(reply.parentId)) {
                Map<String, Object> item = view(reply, uid);
                State.Comment quote = reply.quoteId == null ? null : state.comment(reply.quoteId);
                if (quote != null) {
                    item.put("quoteComment", view(quote, uid));
                }
                replies.add(item);
            }
        }
        replies.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) a).get("createTime"), (Long) ((Map<?, ?>) b).get("createTime")));
        Map<String, Object> data = new HashMap<>();
        data.put("comment", view(comment, uid));
        data.put("replies", replies);
        return data;
    }

    /** A comment on the item, or a reply to the comment or reply commentId. */
    private Object send(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = account(request);
        JsonObject body = request.json();
        String content = string(body, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new BackendServer.Failure(1010, "请输入评论内容");
        }
        State.Comment comment = new State.Comment();
        comment.id = state.newCommentId();
        comment.uid = user.uid;
        comment.content = content;
        comment.createTime = System.currentTimeMillis();
        comment.globalId = string(body, "globalId");
        String target = string(body, "commentId");
        if (target != null) {
            State.Comment answered = state.comment(target);
            if (answered == null) {
                throw new BackendServer.Failure(404, "评论已删除");
            }
            comment.globalId = answered.globalId;
            comment.parentId = answered.parentId != null ? answered.parentId : answered.id;
            comment.quoteId = answered.parentId != null ? answered.id : null;
        }
        state.comments.add(comment);
        return null;
    }

    /** Deletes one's own comment with its replies. */
    private Object delete(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = account(request);
        State.Comment comment = state.comment(string(request.json(), "commentId"));
        if (comment == null || !comment.uid.equals(user.uid)) {
            throw new BackendServer.Failure(403, "只能删除自己的评论");
        }
        for (Iterator<State.Comment> it = state.comments.iterator(); it.hasNext(); ) {
            State.Comment c = it.next();
            if (c == comment || comment.id.equals(c.parentId)) {
                it.remove();
            }
        }
        return null;
    }

    /** Likes a comment or reply (commentId), or else the item; once a user. */
    private Object prise(BackendServer.Request request) throws BackendServer.Failure {
        String uid = server.auth.uid(request);
        JsonObject body = request.json();
        String commentId = string(body, "commentId");
        java.util.Set<String> likes;
        if (commentId != null) {
            State.Comment comment = state.comment(commentId);
            if (comment == null) {
                throw new BackendServer.Failure(404, "评论已删除");
            }
            likes = comment.likes;
        } else {
            likes = state.itemLikes.computeIfAbsent(string(body, "globalId"), k -> new HashSet<>());
        }
        if (!likes.add(uid)) {
            throw new BackendServer.Failure(1009, "已点赞");
        }
        return null;
    }
}
