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
        /** The user's id on the social platform it logged in with. */
        public String openId;
        public String userPortrait;
        public int gender;
        public int provinceId;
        public int cityId;
        public int districtId;
        public String invitationCode;
    }

    public static class Message {
        public long messageId;
        /** The user of a personal message (messageType 1); none for a system message. */
        public String uid;
        public int messageType;
        public String title;
        public String summary;
        public long globalId;
        public int articleType;
        public int isRead;
        public long createTime;
        public long orderIndex;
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
    /** The SMS code last sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Captcha challenges given and not yet used. */
    public final java.util.Set<String> challenges = new java.util.HashSet<>();
    /** Articles shown as web pages, by id: url, title, summary, shareThumbnail, href. */
    public final Map<String, Map<String, String>> links = new HashMap<>();
    /** What each user viewed (by uid), newest first: globalId, actionType, contentType, duration. */
    public final Map<String, List<Map<String, Object>>> history = new HashMap<>();
    /** Upload tokens not yet used, to the key each is for. */
    public final Map<String, String> uploadTokens = new HashMap<>();
    /** Tokens given to web pages, to their user id. */
    public final Map<String, String> webTokens = new HashMap<>();
    /** Feedback received: each a map of what the app sent. */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Topics by id: title, summary, cover, share data and channels, each with its articles. */
    public final Map<String, JsonObject> topics = new HashMap<>();
    /** The chat of each live room, by its globalId, oldest first; a message's id is its place (from 1). */
    public final Map<String, List<Map<String, Object>>> chats = new HashMap<>();
    /** The picture-and-text posts of each live room, by room id, oldest first. */
    public final Map<String, List<Map<String, Object>>> graphics = new HashMap<>();
    /** Live rooms as the seed has them, by room id: the room's info and its lines. */
    public final Map<String, Map<String, Object>> rooms = new HashMap<>();
    /** Video articles, by id: what the page shows, and the ids of the videos recommended with it. */
    public final Map<String, Map<String, Object>> videos = new HashMap<>();
    /** TV channels, by id: the name and the programmes each day repeats, four hours each. */
    public final Map<String, Map<String, Object>> tvChannels = new HashMap<>();
    /** Radio channels, by id: name, introduction, cover colour and the programmes each day repeats. */
    public final Map<String, Map<String, Object>> radioChannels = new HashMap<>();
    /** Audio albums, by id: the header, and the episodes (orderIndex 1 the oldest) with their files. */
    public final Map<String, Map<String, Object>> audioAlbums = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> audios = new HashMap<>();

    /** A comment on an item, or a reply (parentId: the comment; quoteId: the reply it answers). */
    public static class Comment {
        public String id;
        public String globalId;
        public String uid;
        public String content;
        public long createTime;
        public String parentId;
        public String quoteId;
        public final java.util.Set<String> likes = new java.util.HashSet<>();
    }

    public final List<Comment> comments = new ArrayList<>();
    /** Likes of items, by item id: the users who liked it. */
    public final Map<String, java.util.Set<String>> itemLikes = new HashMap<>();
    private int nextCommentId = 1;

    public String newCommentId() {
        return "c" + nextCommentId++;
    }

    public Comment comment(String id) {
        for (Comment comment : comments) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }
    /**
     * Picture sets as the seed has them, by id: title, articleFrom, summary, href, shareThumbnail,
     * allowLike, allowComment, viewCount, imageList [{summary, imageUrl}].
     */
    public final Map<String, JsonObject> pictureSets = new HashMap<>();
    /** Each user's favourites (by uid), newest first: globalId, type, createTime. */
    public final Map<String, List<Map<String, Object>>> favourites = new HashMap<>();

    /** An asked question: its department, category, status (0 checking, 1 handling, 2 rejected, 6 handled), progress and rating. */
    public static class Question {
        public String id;
        public String uid;
        public String departmentId;
        public int category;
        public String title;
        public String content;
        public int status;
        public int score;
        public long createTime;
        public boolean statusChanged;
        public List<String> photos = new ArrayList<>();
        public List<Map<String, Object>> progressList = new ArrayList<>();
    }

    public static class Department {
        public String globalId;
        public String name;
    }

    public final List<Department> departments = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();

    /** The user's favourite entry of the item, or null. */
    public Map<String, Object> favourite(String uid, String globalId) {
        for (Map<String, Object> entry : favourites.getOrDefault(uid, new ArrayList<>())) {
            if (entry.get("globalId").equals(globalId)) {
                return entry;
            }
        }
        return null;
    }

    /** A news article: its ids of related articles, and of web articles (links) shown as its ads. */
    public static class Article {
        public String title, articleFrom, summary, htmlContent, articleCover, href;
        public long publishTime;
        public int allowLike, allowComment, viewCount;
        public Map<String, String> publisher;
        public List<String> related, ads;
    }

    /** News articles by id. */
    public final Map<String, Article> news = new HashMap<>();
    /** How often each term was searched for; the most searched are the hot terms. */
    public final Map<String, Integer> searches = new HashMap<>();
    /** Publishers (media accounts) by id: name, avatar and summary. */
    public final Map<String, Map<String, String>> publishers = new HashMap<>();
    /** The address tree as the seed has it: provinces with cities with districts. */
    public com.google.gson.JsonArray address;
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
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            Message message = BackendServer.GSON.fromJson(e, Message.class);
            message.createTime = now - e.getAsJsonObject().get("minutesAgo").getAsLong() * 60_000;
            message.orderIndex = message.createTime;
            messages.add(message);
        }
        address = seed.getAsJsonArray("address");
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            Comment comment = new Comment();
            comment.id = newCommentId();
            comment.globalId = c.get("globalId").getAsString();
            comment.uid = c.get("uid").getAsString();
            comment.content = c.get("content").getAsString();
            comment.createTime = now - c.get("minutesAgo").getAsLong() * 60_000;
            comments.add(comment);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("news").entrySet()) {
            Article article = BackendServer.GSON.fromJson(e.getValue(), Article.class);
            article.publishTime = now - e.getValue().getAsJsonObject().get("minutesAgo").getAsLong() * 60_000;
            news.put(e.getKey(), article);
        }
        appVersion = BackendServer.GSON.fromJson(seed.get("appVersion"), AppVersion.class);
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pictureSets").entrySet()) {
            pictureSets.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("topics").entrySet()) {
            topics.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("links").entrySet()) {
            links.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), new TypeToken<Map<String, String>>() {
            }.getType()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("chats").entrySet()) {
            List<Map<String, Object>> chat = new ArrayList<>();
            for (JsonElement m : e.getValue().getAsJsonArray()) {
                Map<String, Object> message = BackendServer.GSON.fromJson(m, new TypeToken<Map<String, Object>>() {
                }.getType());
                message.put("id", String.valueOf(chat.size() + 1));
                chat.add(message);
            }
            chats.put(e.getKey(), chat);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("graphics").entrySet()) {
            graphics.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), new TypeToken<List<Map<String, Object>>>() {
            }.getType()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("rooms").entrySet()) {
            rooms.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), new TypeToken<Map<String, Object>>() {
            }.getType()));
            for (Object line : (List<?>) rooms.get(e.getKey()).get("lineInfos")) {
                files.put((String) ((Map<?, ?>) line).get("liveHref"), Files.bytes(1_000));
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("videos").entrySet()) {
            Map<String, Object> video = BackendServer.GSON.fromJson(e.getValue(), new TypeToken<Map<String, Object>>() {
            }.getType());
            videos.put(e.getKey(), video);
            files.put((String) video.get("url"), Files.bytes(50_000));
        }
        for (JsonElement e : seed.getAsJsonArray("departments")) {
            departments.add(BackendServer.GSON.fromJson(e, Department.class));
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            questions.add(BackendServer.GSON.fromJson(e, Question.class));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("tvChannels").entrySet()) {
            tvChannels.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), new TypeToken<Map<String, Object>>() {
            }.getType()));
            files.put("/files/tv/" + e.getKey() + "/live.m3u8", Files.bytes(1_000));
            files.put("/files/tv/" + e.getKey() + "/replay.m3u8", Files.bytes(1_000));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("searches").entrySet()) {
            searches.put(e.getKey(), e.getValue().getAsInt());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("publishers").entrySet()) {
            publishers.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), new TypeToken<Map<String, String>>() {
            }.getType()));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("radioChannels").entrySet()) {
            Map<String, Object> channel = BackendServer.GSON.fromJson(e.getValue(), new TypeToken<Map<String, Object>>() {
            }.getType());
            radioChannels.put(e.getKey(), channel);
            files.put("/files/radio/" + e.getKey() + "/cover.png", Files.png(120, 120, ((Number) channel.get("cover")).intValue()));
            files.put("/files/radio/" + e.getKey() + "/live.m3u8", Files.bytes(1_000));
            files.put("/files/radio/" + e.getKey() + "/replay.m3u8", Files.bytes(1_000));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("audioAlbums").entrySet()) {
            Map<String, Object> album = BackendServer.GSON.fromJson(e.getValue(), new TypeToken<Map<String, Object>>() {
            }.getType());
            audioAlbums.put(e.getKey(), album);
            files.put("/files/audio/" + e.getKey() + "/cover.png", Files.png(120, 120, ((Number) album.get("cover")).intValue()));
            List<Map<String, Object>> episodes = new ArrayList<>();
            int count = ((Number) album.get("episodes")).intValue();
            for (int n = 1; n <= count; n++) {
                Map<String, Object> audio = new HashMap<>();
                audio.put("globalId", e.getKey() + "-" + n);
                audio.put("title", album.get("title") + " 第" + n + "期");
                audio.put("orderIndex", n);
                audio.put("duration", 2 + n % 3);
                audio.put("publishTime", 1_700_000_000_000L + n * 86_400_000L);
                audio.put("playUrl", "/files/audio/" + e.getKey() + "/" + n + ".wav");
                files.put("/files/audio/" + e.getKey() + "/" + n + ".wav", Files.wav(2 + n % 3));
                episodes.add(audio);
            }
            audios.put(e.getKey(), episodes);
        }
        files.put("/files/ad_pop.png", Files.png(600, 800, 0xD81E2B));
        files.put("/files/ad_corner.png", Files.png(120, 120, 0x1E6FD8));
        files.put("/files/app.apk", Files.bytes(200_000));
        files.put("/files/photo.png", Files.png(320, 240, 0x2E8B57));
        files.put("/files/photo2.png", Files.png(240, 320, 0xD8A01E));
        files.put("/files/qr_text.png", Files.qr("Vote code 2024", 240));
    }

    public User userByPhone(String phone) {
        for (User user : users) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** The social account of "platform:id". */
    public User userByOpenId(String openId) {
        for (User user : users) {
            if (openId.equals(user.openId)) {
                return user;
            }
        }
        return null;
    }

    public User user(String uid) {
        for (User user : users) {
            if (user.uid.equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** A new user's id. */
    public String newUid() {
        return String.valueOf(nextUid++);
    }

    /** The anonymous user of a device, made on its first visit. */
    public User deviceUser(String uuid) {
        for (User user : users) {
            if (uuid.equals(user.uuid)) {
                return user;
            }
        }
        User user = new User();
        user.uid = newUid();
        user.uuid = uuid;
        users.add(user);
        return user;
    }
}
