// Part of the backend stand-in: live rooms (the room's info with its lines, chat history, and the
// posts of the picture-and-text live, which a presenter adds and the chat server pushes to the room).
package standin;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Live {
    private final State state;
    private final BackendServer server;

    Live(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/live/room", request -> room(request.query.get("globalId")));
        server.on("GET", "/api/live/chats", request -> chats(request.query.get("globalId"), request.query.get("orderIndex")));
        server.on("GET", "/api/live/graphics", request -> graphics(request.query.get("roomId")));
        server.on("POST", "/api/live/graphics", this::post);
    }

    /** The room's picture-and-text posts, newest first, their pictures and videos made absolute. */
    private Object graphics(String roomId) {
        List<Map<String, Object>> page = new ArrayList<>();
        List<Map<String, Object>> posts = state.graphics.getOrDefault(roomId, new ArrayList<>());
        synchronized (posts) {
            for (int i = posts.size() - 1; i >= 0; i--) {
                page.add(absolute(posts.get(i)));
            }
        }
        return page;
    }

    /** A presenter's new post (roomId, userName, content, images, videos): kept, then pushed to the room as type 7777. */
    private Object post(BackendServer.Request request) throws BackendServer.Failure {
        Map<String, Object> post = BackendServer.GSON.fromJson(request.body, new TypeToken<Map<String, Object>>() {
        }.getType());
        String roomId = (String) post.get("roomId");
        if (!state.rooms.containsKey(roomId)) {
            throw new BackendServer.Failure(404, "no such room");
        }
        List<Map<String, Object>> posts = state.graphics.computeIfAbsent(roomId, k -> new ArrayList<>());
        synchronized (posts) {
            post.put("orderIndex", posts.size() + 1);
            post.put("id", roomId + "-" + (posts.size() + 1));
            post.put("publishTime", new SimpleDateFormat("HH:mm").format(new Date()));
            posts.add(post);
        }
        server.chat.push(roomId, 7777, BackendServer.GSON.toJson(absolute(post)));
        return post.get("id");
    }

    private Map<String, Object> absolute(Map<String, Object> post) {
        Map<String, Object> out = new HashMap<>(post);
        for (String key : new String[]{"images", "videos"}) {
            List<String> urls = new ArrayList<>();
            for (Object url : (List<?>) post.getOrDefault(key, new ArrayList<>())) {
                urls.add(server.url((String) url));
            }
            out.put(key, urls);
        }
        return out;
    }

    /** The room's chat, newest first: a page of 10 before message orderIndex ("0": from the newest). */
    private Object chats(String globalId, String orderIndex) {
        List<Map<String, Object>> page = new ArrayList<>();
        List<Map<String, Object>> chat = state.chats.get(globalId);
        if (chat != null) {
            synchronized (chat) {
                int end = "0".equals(orderIndex) ? chat.size() : Integer.parseInt(orderIndex) - 1;
                for (int i = end - 1; i >= 0 && page.size() < 10; i--) {
                    page.add(chat.get(i));
                }
            }
        }
        return page;
    }

    /** The room asked for by its room id (query "globalId"); an unknown room is refused. */
    private Object room(String roomId) throws BackendServer.Failure {
        Map<String, Object> room = state.rooms.get(roomId);
        if (room == null) {
            throw new BackendServer.Failure(404, "no such room");
        }
        Map<String, Object> data = new HashMap<>(room);
        data.put("id", roomId);
        data.put("extraId", roomId);
        data.put("articleType", 5);
        data.put("shareImg", server.url((String) room.get("shareImg")));
        data.put("shareHref", server.url((String) room.get("shareHref")));
        data.put("href", server.url((String) room.get("href")));
        List<Object> lines = new ArrayList<>();
        for (Object o : (List<?>) room.get("lineInfos")) {
            Map<String, Object> line = new HashMap<>((Map<String, Object>) o);
            line.put("liveImgHref", server.url((String) line.get("liveImgHref")));
            line.put("liveHref", server.url((String) line.get("liveHref")));
            lines.add(line);
        }
        data.put("lineInfos", lines);
        return data;
    }
}
