// Part of the backend stand-in: radio channels (live stream, a week's programme guide computed from
// the clock) and audio albums (header, episodes paged by orderIndex, each a WAV file).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Radio {
    private static final int PAGE = 10;
    private final State state;
    private final BackendServer server;

    Radio(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/radio/live", this::live);
        server.on("GET", "/api/audio/album", this::album);
        server.on("GET", "/api/audio/category", this::category);
        server.on("GET", "/api/audio/detail", this::detail);
    }

    /** A channel by liveId: name, introduction, cover, share page, stream line and guide. */
    private Object live(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.query.get("liveId");
        Map<String, Object> channel = state.radioChannels.get(id);
        if (channel == null) {
            throw new BackendServer.Failure(404, "no such channel");
        }
        Map<String, Object> line = new HashMap<>();
        line.put("type", "hls");
        line.put("description", "标清");
        line.put("url", server.url("/files/radio/" + id + "/live.m3u8"));
        line.put("replayUrl", server.url("/files/radio/" + id + "/replay.m3u8"));
        List<Object> lines = new ArrayList<>();
        lines.add(line);

        List<Map<String, Object>> days = Tv.days(id, (List<?>) channel.get("programmes"));
        for (Map<String, Object> day : days) {
            for (Object programme : (List<?>) day.get("Data")) {
                ((Map<String, Object>) programme).put("channelId", id);
                ((Map<String, Object>) programme).put("channelName", channel.get("name"));
            }
        }

        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("channelName", channel.get("name"));
        data.put("introduction", channel.get("introduction"));
        data.put("channelImg", server.url("/files/radio/" + id + "/cover.png"));
        data.put("shareUrl", server.url("/share/radio/" + id));
        data.put("liveInfo", Tv.liveInfo(lines));
        data.put("epg", Tv.guide(channel.get("name"), days));
        return data;
    }

    private Map<String, Object> album(String id) throws BackendServer.Failure {
        Map<String, Object> album = state.audioAlbums.get(id);
        if (album == null) {
            throw new BackendServer.Failure(404, "no such album");
        }
        return album;
    }

    /** An album's header; its episodes are listed under channelId (the album's id). */
    private Object album(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.query.get("id");
        Map<String, Object> album = album(id);
        Map<String, Object> data = new HashMap<>();
        data.put("title", album.get("title"));
        data.put("summary", album.get("summary"));
        data.put("introduction", album.get("introduction"));
        data.put("imageUrl", server.url("/files/audio/" + id + "/cover.png"));
        data.put("href", server.url("/share/audio/" + id));
        data.put("channelId", id);
        return data;
    }

    /** The newest episodes first, a page of those older than orderIndex (0: from the newest). */
    private Object category(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.query.get("id");
        album(id);
        long cursor = Long.parseLong(request.query.getOrDefault("orderIndex", "0"));
        List<Map<String, Object>> episodes = state.audios.get(id);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = episodes.size() - 1; i >= 0 && page.size() < PAGE; i--) {
            Map<String, Object> audio = episodes.get(i);
            if (cursor == 0 || ((Number) audio.get("orderIndex")).longValue() < cursor) {
                page.add(withUrl(audio));
            }
        }
        return page;
    }

    private Map<String, Object> withUrl(Map<String, Object> audio) {
        Map<String, Object> copy = new HashMap<>(audio);
        copy.put("playUrl", server.url((String) audio.get("playUrl")));
        return copy;
    }

    /** One episode by its globalId. */
    private Object detail(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.query.get("id");
        for (List<Map<String, Object>> episodes : state.audios.values()) {
            for (Map<String, Object> audio : episodes) {
                if (audio.get("globalId").equals(id)) {
                    return withUrl(audio);
                }
            }
        }
        throw new BackendServer.Failure(404, "no such audio");
    }
}
