// Part of the backend stand-in: the live rooms' chat server (socket.io, Engine.IO 3, through the
// served netty-socketio). A client sends "authenticate" with its token, then "clientsent" messages;
// a room's messages go to every client of the room as "clientreceived".
package standin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Chat {
    private final SocketIOServer io;

    Chat(final State state, final Auth auth, int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.addEventListener("authenticate", Map.class, (client, data, ack) -> {
            JsonObject claims = auth.verify((String) data.get("token"));
            if (claims != null && claims.get("exp").getAsLong() >= Auth.now()) {
                client.set("uid", claims.get("uid").getAsString());
            }
        });
        io.addEventListener("clientsent", String.class, (client, data, ack) -> {
            JsonObject message = BackendServer.GSON.fromJson(data, JsonObject.class);
            if (!signed(message)) {
                return;
            }
            String roomId = message.get("roomId").getAsString();
            int type = message.get("type").getAsInt();
            if (type == 1011) {
                client.joinRoom(roomId);
            } else if (type == 1 && message.get("userId").getAsString().equals(client.get("uid"))) {
                List<Map<String, Object>> chat = state.chats.computeIfAbsent(message.get("globalId").getAsString(), k -> new ArrayList<>());
                synchronized (chat) {
                    Map<String, Object> kept = new java.util.HashMap<>();
                    kept.put("id", String.valueOf(chat.size() + 1));
                    kept.put("uid", message.get("userId").getAsString());
                    kept.put("userName", message.get("userName").getAsString());
                    kept.put("userAvatar", message.has("userPortrait") ? message.get("userPortrait").getAsString() : null);
                    kept.put("commentContent", message.get("message").getAsString());
                    chat.add(kept);
                }
                JsonObject out = new JsonObject();
                out.addProperty("type", 1);
                for (String key : new String[]{"globalId", "roomId", "userId", "userName", "userPortrait", "message"}) {
                    out.add(key, message.get(key));
                }
                io.getRoomOperations(roomId).sendEvent("clientreceived", out.toString());
            }
        });
        io.start();
    }

    /** Whether sign is the digest of the message's fields, in the order the app joins them, and its time tt. */
    private static boolean signed(JsonObject m) {
        StringBuilder plain = new StringBuilder();
        for (String key : new String[]{"globalId", "roomId", "type", "userId", "userName", "uuid", "time", "userPortrait", "message"}) {
            plain.append(plain.length() == 0 ? "" : "&").append(key).append('=').append(m.has(key) ? m.get(key).getAsString() : "null");
        }
        try {
            long tt = Long.parseLong(m.get("tt").getAsString(), 36);
            byte[] digest = MessageDigest.getInstance("MD5").digest((plain + "&tt=" + tt).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).equals(m.get("sign").getAsString());
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends the room a message of that type from the server. */
    void push(String roomId, int type, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("type", type);
        out.addProperty("roomId", roomId);
        out.addProperty("message", message);
        io.getRoomOperations(roomId).sendEvent("clientreceived", out.toString());
    }

    /** How many clients have entered the room. */
    int members(String roomId) {
        return io.getRoomOperations(roomId).getClients().size();
    }

    void stop() {
        io.stop();
    }
}
