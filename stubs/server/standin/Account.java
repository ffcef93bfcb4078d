// Part of the backend stand-in: accounts (login, registration, password reset, phone binding,
// profile), the captcha and SMS codes, uploads (the storage service's form upload too), feedback,
// messages and the address tree.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Account {
    /** A social account with no phone bound yet: its first login asks for one. */
    public static final int PHONE_NOT_BOUND = 1003;
    private final State state;
    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();

    Account(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("POST", "/api/user/login", this::login);
        server.on("GET", "/api/user/info", request -> info(me(request)));
        server.on("POST", "/api/user/register", this::registerUser);
        server.on("POST", "/api/user/forgetpwd", this::forgetPassword);
        server.on("POST", "/api/user/bindphone", this::bindPhone);
        server.on("POST", "/api/user/edit", this::edit);
        server.onRaw("GET", "/api/geetest/init", this::captcha);
        server.on("POST", "/api/sms/send", this::sendSms);
        server.on("POST", "/api/upload/image", request -> store("image/" + Long.toHexString(random.nextLong()),
                Multipart.parse(request).get("file")));
        server.on("POST", "/api/feedback", this::feedback);
        server.on("GET", "/api/message/list", this::messages);
        server.on("POST", "/api/message/read/", this::readMessage);
        server.on("GET", "/api/address", request -> address());
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    private State.User me(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = state.user(server.auth.uid(request));
        if (user == null || user.uuid != null) {
            throw new BackendServer.Failure(401, "not logged in");
        }
        return user;
    }

    /** platform 1: phone and password; any other: the social account of that id. */
    private Object login(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject body = request.json();
        int platform = body.get("platform").getAsInt();
        String credentials = string(body, "credentials");
        State.User user;
        if (platform == 1) {
            user = state.userByPhone(credentials);
            if (user == null || !user.password.equals(string(body, "password"))) {
                throw new BackendServer.Failure(1001, "手机号或密码错误");
            }
        } else {
            String openId = platform + ":" + credentials;
            user = state.userByOpenId(openId);
            if (user == null) {
                user = new State.User();
                user.uid = state.newUid();
                user.openId = openId;
                user.userName = string(body, "userName");
                user.userPortrait = string(body, "userPhoto");
                state.users.add(user);
            }
            if (user.phone == null) {
                Map<String, String> data = new HashMap<>();
                data.put("userId", user.uid);
                throw new Refusal(PHONE_NOT_BOUND, "请绑定手机号", data);
            }
        }
        Map<String, String> data = server.auth.tokens(user.uid, "user");
        data.put("userId", user.uid);
        return data;
    }

    private Object info(State.User user) {
        Map<String, Object> info = new HashMap<>();
        info.put("userName", user.userName);
        info.put("userPortrait", user.userPortrait);
        info.put("phone", user.phone);
        info.put("gender", user.gender);
        info.put("provinceId", user.provinceId);
        info.put("cityId", user.cityId);
        info.put("districtId", user.districtId);
        info.put("invitationCode", user.invitationCode);
        return info;
    }

    /** The SMS code sent to the phone must match; it is used up. */
    private void checkSms(String phone, String code) throws BackendServer.Failure {
        if (code == null || !code.equals(state.smsCodes.get(phone))) {
            throw new BackendServer.Failure(1004, "验证码错误");
        }
        state.smsCodes.remove(phone);
    }

    private Object registerUser(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject body = request.json();
        String phone = string(body, "credentials");
        checkSms(phone, string(body, "smsValidateMessage"));
        if (state.userByPhone(phone) != null) {
            throw new BackendServer.Failure(1005, "手机号已注册");
        }
        State.User user = new State.User();
        user.uid = state.newUid();
        user.phone = phone;
        user.password = string(body, "password");
        user.userName = string(body, "userName");
        state.users.add(user);
        return null;
    }

    private Object forgetPassword(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject body = request.json();
        String phone = string(body, "phone");
        checkSms(phone, string(body, "code"));
        State.User user = state.userByPhone(phone);
        if (user == null) {
            throw new BackendServer.Failure(1002, "no such user");
        }
        user.password = string(body, "newPassword");
        return null;
    }

    private Object bindPhone(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject body = request.json();
        String phone = string(body, "credentials");
        checkSms(phone, string(body, "smsValidateMessage"));
        State.User user = state.user(string(body, "userId"));
        if (user == null) {
            throw new BackendServer.Failure(1002, "no such user");
        }
        if (state.userByPhone(phone) != null) {
            throw new BackendServer.Failure(1005, "手机号已注册");
        }
        user.phone = phone;
        user.password = string(body, "password");
        return null;
    }

    private Object edit(BackendServer.Request request) throws BackendServer.Failure {
        State.User user = me(request);
        JsonObject body = request.json();
        if (body.has("userName")) {
            String name = string(body, "userName");
            if (name == null || name.trim().isEmpty() || name.codePointCount(0, name.length()) > 12) {
                throw new BackendServer.Failure(1006, "昵称不合规");
            }
            user.userName = name;
        }
        if (body.has("userPortrait")) {
            user.userPortrait = string(body, "userPortrait");
        }
        if (body.has("gender")) {
            user.gender = body.get("gender").getAsInt();
        }
        if (body.has("provinceId")) {
            user.provinceId = body.get("provinceId").getAsInt();
            user.cityId = body.get("cityId").getAsInt();
        }
        return info(user);
    }

    /** The captcha's first answer: a new challenge. */
    private Object captcha(BackendServer.Request request) {
        String challenge = Long.toHexString(random.nextLong());
        state.challenges.add(challenge);
        Map<String, Object> api1 = new HashMap<>();
        api1.put("success", 1);
        api1.put("gt", "standin");
        api1.put("challenge", challenge);
        api1.put("new_captcha", true);
        api1.put("id", challenge);
        return api1;
    }

    /** After a passed captcha (a challenge given here), a new code for the phone. */
    private Object sendSms(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject body = request.json();
        String challenge = string(body.getAsJsonObject("geetestValidate"), "challenge");
        if (challenge == null || !state.challenges.remove(challenge)) {
            throw new BackendServer.Failure(1007, "验证失败");
        }
        state.smsCodes.put(string(body, "phone"), String.format("%06d", random.nextInt(1_000_000)));
        return null;
    }

    /** Serves the file under /uploads/key; answers its address. */
    private String store(String key, byte[] file) throws BackendServer.Failure {
        if (file == null || file.length == 0) {
            throw new BackendServer.Failure(400, "no file");
        }
        state.files.put("/uploads/" + key, file);
        return server.origin + "/uploads/" + key;
    }

    private Object feedback(BackendServer.Request request) throws BackendServer.Failure {
        JsonObject body = request.json();
        String content = string(body, "content");
        if (content == null || content.trim().isEmpty()) {
            throw new BackendServer.Failure(1008, "请输入反馈内容");
        }
        Map<String, Object> item = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            item.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
        }
        item.put("uid", server.auth.uid(request));
        state.feedback.add(item);
        return null;
    }

    /** The system messages and the user's own, newest first, the page after "orderindex" (0: the first). */
    private Object messages(BackendServer.Request request) throws BackendServer.Failure {
        String uid = server.auth.uid(request);
        long after = Long.parseLong(request.query.getOrDefault("orderindex", "0"));
        int size = Integer.parseInt(request.query.getOrDefault("pagesize", "10"));
        List<State.Message> visible = new ArrayList<>();
        for (State.Message message : state.messages) {
            if ((message.uid == null || message.uid.equals(uid)) && (after == 0 || message.orderIndex < after)) {
                visible.add(message);
            }
        }
        visible.sort((a, b) -> Long.compare(b.orderIndex, a.orderIndex));
        return visible.subList(0, Math.min(size, visible.size()));
    }

    private Object readMessage(BackendServer.Request request) throws BackendServer.Failure {
        String uid = server.auth.uid(request);
        long id = Long.parseLong(request.path.substring(request.path.lastIndexOf('/') + 1));
        for (State.Message message : state.messages) {
            if (message.messageId == id && uid.equals(message.uid)) {
                message.isRead = 1;
                return null;
            }
        }
        throw new BackendServer.Failure(404, "no such message");
    }

    /** The tree in the app's shape: {address:{id, geo_Level, name, parentID}, subAddressList:[...]}. */
    private Object address() {
        JsonArray provinces = new JsonArray();
        for (JsonElement p : state.address) {
            JsonArray cities = new JsonArray();
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                JsonArray districts = new JsonArray();
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districts")) {
                    districts.add(node(d.getAsJsonObject(), 3, c.getAsJsonObject(), null));
                }
                cities.add(node(c.getAsJsonObject(), 2, p.getAsJsonObject(), districts));
            }
            provinces.add(node(p.getAsJsonObject(), 1, null, cities));
        }
        return provinces;
    }

    private static JsonObject node(JsonObject place, int level, JsonObject parent, JsonArray children) {
        JsonObject address = new JsonObject();
        address.add("id", place.get("id"));
        address.addProperty("geo_Level", level);
        address.add("name", place.get("name"));
        address.addProperty("parentID", parent == null ? 0 : parent.get("id").getAsInt());
        JsonObject node = new JsonObject();
        node.add("address", address);
        if (children != null) {
            node.add("subAddressList", children);
        }
        return node;
    }

    /** A refusal that still carries data (the account id to bind a phone to). */
    static class Refusal extends BackendServer.Failure {
        final Object data;

        Refusal(int code, String message, Object data) {
            super(code, message);
            this.data = data;
        }
    }
}
