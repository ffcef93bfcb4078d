// Part of the backend stand-in: live rooms (the room's info with its lines).
package standin;

import java.util.ArrayList;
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
