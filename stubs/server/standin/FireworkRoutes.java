// Part of the stand-in API server (stubs/server): the Firework video service as the app's Firework SDK
// (com.velsalin.fireworklibrary.api) calls it under firework/, from firework.json.
package standin;

import static standin.StandInServer.error;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Answers the Firework SDK's calls from the shared firework data. A token is issued only when the
 * client_id is listed there and grant_type is client_credentials, but it is a fresh random value
 * that no other route checks. Channel and playlist feeds map their id lists to stored videos,
 * looked up by plain or encoded id. The ad list is always empty. Posted visitor events and play
 * segments are appended to stored lists and saved at once, and each poll bumps a saved counter;
 * both writes lock the shared data object.
 */
final class FireworkRoutes {
    private FireworkRoutes() {
    }

    static void register(StandInServer server) {
        server.route("firework/oauth/token", FireworkRoutes::token);
        server.route("firework/ad_config", FireworkRoutes::adConfig);
        server.route("firework/channels/", FireworkRoutes::feed);
        server.route("firework/videos/", FireworkRoutes::video);
        // Video and VAST ads: none to give.
        server.route("firework/ads/", call -> new JSONObject().put("ads", new JSONArray()));
        server.route("firework/visitor_events", call -> keep(call, "visitor_events", new JSONArray(call.body)));
        server.route("firework/play_segments", call -> keep(call, "play_segments", new JSONArray().put(new JSONObject(call.body))));
        server.route("firework/poll/", FireworkRoutes::poll);
        server.route("firework/watch/", FireworkRoutes::watch);
    }

    /** POST client_id, client_secret, grant_type=client_credentials → {"access_token": …} for a known client. */
    private static Object token(StandInServer.Call call) throws JSONException {
        if (client(call) == null || !"client_credentials".equals(call.param("grant_type"))) {
            return error(401, "Unknown client");
        }
        return new JSONObject().put("access_token", UUID.randomUUID().toString()).put("token_type", "bearer")
                .put("expires_in", 3600);
    }

    /** ?client_id= → {"id", "dedup_direct_ads"}. */
    private static Object adConfig(StandInServer.Call call) throws JSONException {
        JSONObject client = client(call);
        if (client == null) {
            return error(404, "Unknown client");
        }
        return new JSONObject().put("id", client.getString("ad_config_id")).put("dedup_direct_ads", client.getBoolean("dedup_direct_ads"));
    }

    /** {channelId}/videos[?playlist=] → {"videos": […]}, in the channel's (or playlist's) order. */
    private static Object feed(StandInServer.Call call) throws JSONException {
        JSONObject channel = data(call).getJSONObject("channels").optJSONObject(call.rest.split("/")[0]);
        String playlist = call.param("playlist", "");
        JSONArray ids = channel == null ? null
                : playlist.isEmpty() ? channel.getJSONArray("videos") : channel.getJSONObject("playlists").optJSONArray(playlist);
        if (ids == null) {
            return error(404, "No such channel or playlist");
        }
        JSONArray videos = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            videos.put(find(call, ids.getString(i)));
        }
        return new JSONObject().put("videos", videos);
    }

    /** {id or encoded id} → the video. */
    private static Object video(StandInServer.Call call) throws JSONException {
        JSONObject video = find(call, call.head());
        return video != null ? video : error(404, "No such video");
    }

    /** {result} → {"result": the id to poll next, "interval": seconds until then}. */
    private static Object poll(StandInServer.Call call) throws JSONException {
        JSONObject data = data(call);
        synchronized (data) {
            data.put("polls", data.getInt("polls") + 1);
            call.server.save("firework");
            return new JSONObject().put("result", "r" + data.getInt("polls")).put("interval", data.getInt("poll_interval"));
        }
    }

    /** The page a shared link opens: {encoded id} → the video with its caption. */
    private static Object watch(StandInServer.Call call) throws JSONException {
        JSONObject video = find(call, call.head());
        if (video == null) {
            return "<html><body><p>This video is no longer available.</p></body></html>";
        }
        return "<html><body><h3>" + video.getString("caption") + "</h3><video controls src=\"" + video.getString("file_url")
                + "\" poster=\"" + video.getString("thumbnail_url") + "\"></video></body></html>";
    }

    /** Adds what the SDK posted to the list of that name. */
    private static Object keep(StandInServer.Call call, String list, JSONArray items) throws JSONException {
        JSONObject data = data(call);
        synchronized (data) {
            for (int i = 0; i < items.length(); i++) {
                data.getJSONArray(list).put(items.get(i));
            }
            call.server.save("firework");
        }
        return new JSONObject().put("status", true);
    }

    private static JSONObject find(StandInServer.Call call, String id) throws JSONException {
        for (JSONObject video : StandInServer.list(data(call).getJSONArray("videos"))) {
            if (video.getString("id").equals(id) || video.getString("encoded_id").equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static JSONObject client(StandInServer.Call call) throws JSONException {
        return data(call).getJSONObject("clients").optJSONObject(call.param("client_id", ""));
    }

    private static JSONObject data(StandInServer.Call call) {
        return call.server.object("firework");
    }
}
