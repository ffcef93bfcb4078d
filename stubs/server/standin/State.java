// Part of the backend stand-in: what the server keeps, in memory.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;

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
        public String userPortrait;
        public int gender;
        public String provinceId, cityId, districtId, invitationCode;
    }

    public static class AppVersion {
        public int versionCode;
        public String version;
        public String info;
        public String download;
        public int isForceUpdate;
    }

    public final List<User> users = new ArrayList<>();
    /** The home page's ads, by list name ("popads", "cornerAds"). */
    public final Map<String, List<Map<String, Object>>> ads = new HashMap<>();
    public AppVersion appVersion;
    /** The channels of each node, by node id. */
    public final Map<String, List<Map<String, Object>>> nodes = new HashMap<>();
    /** Files and pages served as they are, by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Articles shown as web pages, by id: url, title, summary, shareThumbnail, href. */
    public final Map<String, Map<String, String>> links = new HashMap<>();
    /** What each user viewed (by uid), newest first: globalId, actionType, contentType, duration. */
    public final Map<String, List<Map<String, Object>>> history = new HashMap<>();
    /** Upload tokens not yet used, to the key each is for. */
    public final Map<String, String> uploadTokens = new HashMap<>();
    /** Tokens given to web pages, to their user id. */
    public final Map<String, String> webTokens = new HashMap<>();
    /** Refresh tokens still valid, to their user id. */
    public final Map<String, String> refreshTokens = new HashMap<>();
    private int nextUid = 20001;

    State(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.add(BackendServer.GSON.fromJson(e, User.class));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("ads").entrySet()) {
            ads.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), new TypeToken<List<Map<String, Object>>>() {
            }.getType()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("nodes").entrySet()) {
            nodes.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), new TypeToken<List<Map<String, Object>>>() {
            }.getType()));
        }
        appVersion = BackendServer.GSON.fromJson(seed.get("appVersion"), AppVersion.class);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("links").entrySet()) {
            links.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), new TypeToken<Map<String, String>>() {
            }.getType()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        files.put("/files/ad_pop.png", Files.png(600, 800, 0xD81E2B));
        files.put("/files/ad_corner.png", Files.png(120, 120, 0x1E6FD8));
        files.put("/files/app.apk", Files.bytes(200_000));
        files.put("/files/photo.png", Files.png(320, 240, 0x2E8B57));
        files.put("/files/photo2.png", Files.png(240, 320, 0xD8A01E));
        files.put("/files/qr_text.png", Files.qr("Vote code 2024", 240));
    }

    public User userByUid(String uid) {
        for (User user : users) {
            if (uid != null && uid.equals(user.uid)) {
                return user;
            }
        }
        return null;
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
