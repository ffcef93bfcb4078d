// Part of the backend stand-in: what the app loads at start (the home page's ads, the newest
// version of the app).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Home {
    private final State state;
    private final BackendServer server;

    Home(State state, BackendServer server) {
        this.state = state;
        this.server = server;
    }

    void register(BackendServer server) {
        server.on("GET", "/api/ads/index", request -> ads());
        server.on("GET", "/api/app/version", request -> version());
        server.on("GET", "/api/navs", request -> navs(request.query.get("id")));
    }

    private Object ads() {
        Map<String, Object> data = new HashMap<>();
        for (Map.Entry<String, List<Map<String, Object>>> list : state.ads.entrySet()) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> ad : list.getValue()) {
                Map<String, Object> item = new HashMap<>(ad);
                List<String> images = new ArrayList<>();
                for (Object image : (List<?>) ad.get("thumbnailsJson")) {
                    images.add(server.url((String) image));
                }
                item.put("thumbnailsJson", images);
                items.add(item);
            }
            data.put(list.getKey(), items);
        }
        return data;
    }

    /** The node's channels; an unknown node is refused. */
    private Object navs(String id) throws BackendServer.Failure {
        List<Map<String, Object>> channels = state.nodes.get(id);
        if (channels == null) {
            throw new BackendServer.Failure(404, "no such node");
        }
        return channels;
    }

    private Object version() {
        Map<String, Object> data = new HashMap<>();
        data.put("versionCode", state.appVersion.versionCode);
        data.put("version", state.appVersion.version);
        data.put("info", state.appVersion.info);
        data.put("download", server.url(state.appVersion.download));
        data.put("isForceUpdate", state.appVersion.isForceUpdate);
        return data;
    }
}
