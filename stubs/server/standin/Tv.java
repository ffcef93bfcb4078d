// Part of the backend stand-in: TV channels, their stream lines and a week's programme guide
// (five days back, today and tomorrow) computed from the channel's programmes and the clock.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Tv {
    private final State state;
    private final BackendServer server;

    Tv(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/channel/info", this::channel);
    }

    private Object channel(BackendServer.Request request) throws BackendServer.Failure {
        String id = request.query.get("id");
        Map<String, Object> channel = state.tvChannels.get(id);
        if (channel == null) {
            throw new BackendServer.Failure(404, "no such channel");
        }
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String quality : new String[]{"高清", "标清"}) {
            Map<String, Object> line = new HashMap<>();
            line.put("type", "hls");
            line.put("description", quality);
            line.put("url", server.url("/files/tv/" + id + "/live.m3u8") + "?q=" + (quality.equals("高清") ? "hd" : "sd"));
            line.put("replayUrl", server.url("/files/tv/" + id + "/replay.m3u8"));
            lines.add(line);
        }

        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("name", channel.get("name"));
        data.put("shareUrl", server.url("/share/tv/" + id));
        data.put("liveInfo", liveInfo(lines));
        data.put("epg", guide(channel.get("name"), days(id, (List<?>) channel.get("programmes"))));
        return data;
    }

    /** What a list's card of the channel carries as its extraJson: name, stream, the programmes airing now and next. */
    static Map<String, Object> card(State state, BackendServer server, String id) {
        Map<String, Object> channel = state.tvChannels.get(id);
        List<Map<String, Object>> days = days(id, (List<?>) channel.get("programmes"));
        List<Object> programmes = new ArrayList<>((List<?>) days.get(5).get("Data"));
        programmes.addAll((List<?>) days.get(6).get("Data"));
        int now = (Integer) days.get(5).get("nowPlayEpgIndex");
        Map<String, Object> card = new HashMap<>();
        card.put("name", channel.get("name"));
        card.put("playing", ((Map<?, ?>) programmes.get(now)).get("ProgramName"));
        card.put("nextPlay", ((Map<?, ?>) programmes.get(now + 1)).get("ProgramName"));
        card.put("url", server.url("/files/tv/" + id + "/live.m3u8"));
        return card;
    }

    /** The channel's stream lines as liveInfo wraps them. */
    static Map<String, Object> liveInfo(List<?> lines) {
        Map<String, Object> live = new HashMap<>();
        live.put("playInfos", lines);
        List<Object> liveData = new ArrayList<>();
        liveData.add(live);
        Map<String, Object> liveInfo = new HashMap<>();
        liveInfo.put("data", liveData);
        return liveInfo;
    }

    /** The channel's guide: its days, today the sixth. */
    static Map<String, Object> guide(Object channelName, List<Map<String, Object>> days) {
        Map<String, Object> guide = new HashMap<>();
        guide.put("channelName", channelName);
        guide.put("nowPlayDateIndex", 5);
        guide.put("EPG", days);
        return guide;
    }

    /** Five days back, today and tomorrow: each day's programmes, each its share of the day. */
    static List<Map<String, Object>> days(String id, List<?> programmes) {
        long hours = 24 / programmes.size();
        long now = System.currentTimeMillis();
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int d = -5; d <= 1; d++) {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            day.add(Calendar.DATE, d);
            List<Map<String, Object>> list = new ArrayList<>();
            int playing = 0;
            for (int i = 0; i < programmes.size(); i++) {
                long start = day.getTimeInMillis() + i * hours * 3_600_000L;
                long end = start + hours * 3_600_000L;
                Map<String, Object> programme = new HashMap<>();
                programme.put("ID", id + "-" + date.format(start) + "-" + i);
                programme.put("ProgramName", programmes.get(i));
                programme.put("StartTime", time.format(start));
                programme.put("timeStamp", start);
                programme.put("endTimeStamp", end);
                if (start <= now && now < end) {
                    playing = i;
                }
                list.add(programme);
            }
            Map<String, Object> epg = new HashMap<>();
            epg.put("Date", date.format(day.getTime()));
            epg.put("month", (day.get(Calendar.MONTH) + 1) + "月");
            epg.put("day", day.get(Calendar.DATE) + "日");
            epg.put("nowPlayEpgIndex", playing);
            epg.put("Data", list);
            days.add(epg);
        }
        return days;
    }
}
