// Part of the stand-in API server (stubs/server): live TV as the Evvolin player calls it (EvvolinStatusInit,
// PlayerManager): the channel config, each channel's stream token and its midroll marker, from channels.json.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

final class LiveTvRoutes {
    private LiveTvRoutes() {
    }

    static void register(StandInServer server) {
        server.route("v1/evvolin/config", call -> ok(new JSONObject().put("channels", channels(call).getJSONArray("channels"))));
        server.route("v1/evvolin/token/", LiveTvRoutes::token);
        server.route("v1/evvolin/midroll/", LiveTvRoutes::midroll);
        // The channels' ad tags: an empty VAST document, that is no ad.
        server.route("v1/evvolin/vast/", call -> "<VAST version=\"3.0\"></VAST>");
    }

    /**
     * channel/{name}: by the channel's token_key, {"hls": stream url} or {"video_token": text the player appends to
     * its livetv_url}.
     */
    private static Object token(StandInServer.Call call) throws JSONException {
        JSONObject channel = channel(call);
        if (channel == null) {
            return error(1601, "No such channel");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        switch (channel.optString("token_key")) {
            case "hls":
                return new JSONObject().put("status", true).put("hls", channel.getString("livetv_url") + "?token=" + token);
            case "video_token":
                return new JSONObject().put("status", true).put("video_token", "?token=" + token);
            default:
                return error(1602, "The channel has no token access");
        }
    }

    /** channel/{name}: plain text, "s=ad_s" (a break starts) and "s=ad_e" (it ends) in turn, one per poll. */
    private static Object midroll(StandInServer.Call call) throws JSONException {
        JSONObject channel = channel(call);
        if (channel == null) {
            return error(1601, "No such channel");
        }
        JSONObject state = channels(call).getJSONObject("midroll");
        synchronized (state) {
            boolean inBreak = !state.optBoolean(channel.getString("channel_name"));
            state.put(channel.getString("channel_name"), inBreak);
            call.server.save("channels");
            return inBreak ? "s=ad_s" : "s=ad_e";
        }
    }

    private static JSONObject channels(StandInServer.Call call) {
        return call.server.object("channels");
    }

    private static JSONObject channel(StandInServer.Call call) throws JSONException {
        for (JSONObject channel : StandInServer.list(channels(call).getJSONArray("channels"))) {
            if (channel.getString("channel_name").equals(call.param("channel"))) {
                return channel;
            }
        }
        return null;
    }
}
