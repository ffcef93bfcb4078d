// Part of the backend stand-in: ask-politics questions, the departments that handle them, their
// ranking, ratings and the asker's status changes.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Politics {
    private static final String[] CATEGORIES = {"咨询", "建议", "投诉"};
    private final State state;
    private final BackendServer server;

    Politics(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/politics/list", this::list);
        server.on("GET", "/api/politics/detail/", this::detail);
        server.on("GET", "/api/politics/departments", request -> state.departments);
        server.on("GET", "/api/politics/ranking", request -> ranking());
        server.on("GET", "/api/politics/department", this::department);
        server.on("GET", "/api/politics/statuschange", this::statusChange);
        server.on("POST", "/api/politics/rating", this::rating);
        server.on("POST", "/api/politics/submit", this::submit);
    }

    private State.User account(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = state.user(server.auth.uid(request));
        if (user == null || user.uuid != null) {
            throw new BackendServer.Failure(401, "请先登录");
        }
        return user;
    }

    private State.Question question(String id) throws BackendServer.Failure {
        for (State.Question q : state.questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        throw new BackendServer.Failure(404, "问题不存在");
    }

    /** A question's numeric id in lists (news ids stay clear of it). */
    private static long gid(State.Question q) {
        return 90000 + Long.parseLong(q.id.substring(1));
    }

    private State.Question byGid(String id) throws BackendServer.Failure {
        try {
            return question("q" + (Long.parseLong(id) - 90000));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(404, "问题不存在");
        }
    }

    private Map<String, Object> row(State.Question q) {
        Map<String, Object> item = new HashMap<>();
        item.put("globalId", gid(q));
        item.put("_id", q.id);
        item.put("title", q.title);
        item.put("summary", q.content);
        item.put("articleType", 11);
        item.put("publishTime", q.createTime);
        item.put("status", q.statusChanged ? 1 : 0);
        return item;
    }

    /** A page of questions, newest first, older than orderIndex; filtered by query. */
    private List<Map<String, Object>> page(List<State.Question> all, BackendServer.Request request) {
        long orderIndex = Long.parseLong(request.query.getOrDefault("orderIndex", "0"));
        int size = Integer.parseInt(request.query.getOrDefault("pageSize", "10"));
        List<State.Question> sorted = new ArrayList<>(all);
        sorted.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Map<String, Object>> items = new ArrayList<>();
        for (State.Question q : sorted) {
            if ((orderIndex == 0 || q.createTime < orderIndex) && items.size() < size) {
                items.add(row(q));
            }
        }
        return items;
    }

    private Object list(BackendServer.Request request) throws BackendServer.Failure {
        String type = request.query.getOrDefault("type", "1");
        int category = Integer.parseInt(request.query.getOrDefault("category", "-1"));
        int questionType = Integer.parseInt(request.query.getOrDefault("questionType", "-1"));
        String uid = "2".equals(type) ? account(request).uid : null;
        List<State.Question> chosen = new ArrayList<>();
        for (State.Question q : state.questions) {
            if ((uid == null || uid.equals(q.uid)) && (category == -1 || q.category == category) && (questionType == -1 || q.departmentId.equals("d" + questionType))) {
                chosen.add(q);
            }
        }
        return page(chosen, request);
    }

    private Object detail(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        State.Question q = byGid(id);
        String uid = server.auth.uid(request);
        boolean own = q.uid.equals(uid);
        if (own) {
            q.statusChanged = false;
        }
        State.User asker = state.user(q.uid);
        String globalId = String.valueOf(gid(q));
        java.util.Set<String> likes = state.itemLikes.computeIfAbsent(globalId, k -> new HashSet<>());
        int comments = 0;
        for (State.Comment c : state.comments) {
            if (c.parentId == null && c.globalId.equals(globalId)) {
                comments++;
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("globalId", globalId);
        data.put("title", q.title);
        data.put("content", q.content);
        data.put("nickName", asker.userName != null ? asker.userName : asker.phone);
        data.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(q.createTime)));
        data.put("status", q.status);
        data.put("score", q.score);
        data.put("isOwn", own ? 1 : 0);
        data.put("category", q.category);
        data.put("categoryName", CATEGORIES[q.category - 1]);
        // The department chip: its number ("d2": 2) and name; the list's questionType is that number.
        data.put("type", Integer.parseInt(q.departmentId.substring(1)));
        data.put("typeName", departmentName(q.departmentId));
        data.put("allowLike", 1);
        data.put("allowComment", 1);
        data.put("isLiked", likes.contains(uid) ? 1 : 0);
        data.put("likeCount", likes.size());
        data.put("commentCount", comments);
        List<Map<String, Object>> photos = new ArrayList<>();
        for (String photo : q.photos) {
            Map<String, Object> p = new HashMap<>();
            p.put("url", photo.startsWith("http") ? photo : server.url(photo));
            p.put("width", 320);
            p.put("height", 240);
            photos.add(p);
        }
        data.put("photos", photos);
        data.put("progressList", q.progressList);
        return data;
    }

    private String departmentName(String id) {
        for (State.Department d : state.departments) {
            if (d.globalId.equals(id)) {
                return d.name;
            }
        }
        return "";
    }

    /** received, handling, handled counts and the mean score (of rated questions) of a department. */
    private Map<String, Object> counts(String departmentId) {
        int received = 0, handling = 0, handled = 0, rated = 0, sum = 0;
        for (State.Question q : state.questions) {
            if (q.departmentId.equals(departmentId)) {
                received++;
                handling += q.status == 1 ? 1 : 0;
                handled += q.status == 6 ? 1 : 0;
                if (q.score > 0) {
                    rated++;
                    sum += q.score;
                }
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("globalId", departmentId);
        data.put("name", departmentName(departmentId));
        data.put("received", received);
        data.put("handling", handling);
        data.put("handled", handled);
        data.put("score", rated == 0 ? 0f : (float) sum / rated);
        return data;
    }

    private Object ranking() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Department d : state.departments) {
            list.add(counts(d.globalId));
        }
        list.sort((a, b) -> Float.compare((Float) b.get("score"), (Float) a.get("score")));
        return list;
    }

    private Object department(BackendServer.Request request) {
        String id = request.query.get("id");
        List<State.Question> own = new ArrayList<>();
        for (State.Question q : state.questions) {
            if (q.departmentId.equals(id)) {
                own.add(q);
            }
        }
        Map<String, Object> data = counts(id);
        data.put("questionList", page(own, request));
        return data;
    }

    private Object statusChange(BackendServer.Request request) throws BackendServer.Failure {
        String uid = server.auth.uid(request);
        int count = 0;
        for (State.Question q : state.questions) {
            count += q.uid.equals(uid) && q.statusChanged ? 1 : 0;
        }
        return count;
    }

    /** The asker rates a handled question 1 to 5, once. */
    private Object rating(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = account(request);
        JsonObject body = request.json();
        String id = body.get("globalId").getAsString();
        State.Question q = byGid(id);
        int score = body.get("score").getAsInt();
        if (!q.uid.equals(user.uid) || q.status != 6 || q.score != 0 || score < 1 || score > 5) {
            throw new BackendServer.Failure(400, "不能评分");
        }
        q.score = score;
        return null;
    }

    private Object submit(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = account(request);
        JsonObject body = request.json();
        State.Question q = new State.Question();
        q.title = body.has("title") ? body.get("title").getAsString().trim() : "";
        q.content = body.has("content") ? body.get("content").getAsString().trim() : "";
        if (q.title.isEmpty() || q.content.isEmpty()) {
            throw new BackendServer.Failure(400, "标题和内容不能为空");
        }
        q.id = "q" + (state.questions.size() + 100);
        q.uid = user.uid;
        q.departmentId = body.get("departmentId").getAsString();
        q.category = body.get("category").getAsInt();
        q.createTime = System.currentTimeMillis();
        if (body.has("photos")) {
            for (com.google.gson.JsonElement photo : body.getAsJsonArray("photos")) {
                q.photos.add(photo.getAsString());
            }
        }
        state.questions.add(q);
        return null;
    }
}
