// Part of the backend stand-in: what the server keeps, in memory.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
    public static class User {
        public String uid;
        public String phone;
        /** As the app sends it. */
        public String password;
        public String userName;
        /** The device uuid of an anonymous user. */
        public String uuid;
    }

    public final List<User> users = new ArrayList<>();
    /** Refresh tokens still valid, to their user id. */
    public final Map<String, String> refreshTokens = new HashMap<>();
    private int nextUid = 20001;

    State(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.add(BackendServer.GSON.fromJson(e, User.class));
        }
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** The anonymous user of a device, made on its first visit. */
    public User deviceUser(String uuid) {
        for (User user : users) {
            if (uuid.equals(user.uuid)) {
                return user;
            }
        }
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.uuid = uuid;
        users.add(user);
        return user;
    }
}
