// Part of the stand-in API server (stubs/server): live TV as the Evvolin player calls it (EvvolinStatusInit,
// PlayerManager): the channel config, each channel's stream token, its live HLS streams and its midroll marker, from
// channels.json.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

final class LiveTvRoutes {
    private LiveTvRoutes() {
    }

    /** Tokens the token API has handed out; a channel with token access plays only with one of them. */
    private static final Set<String> TOKENS = Collections.synchronizedSet(new HashSet<>());
    /** The live streams' clock: one 1 s segment (media/live.ts, the splash clip with a silent track) a second. */
    private static final long STARTED = System.currentTimeMillis();
    /** Segments a live playlist lists: the last half minute. */
    private static final int WINDOW = 30;

    static void register(StandInServer server) {
        server.route("v1/evvolin/config", call -> ok(new JSONObject().put("channels", channels(call).getJSONArray("channels"))));
        server.route("v1/evvolin/token/", LiveTvRoutes::token);
        server.route("v1/evvolin/midroll/", LiveTvRoutes::midroll);
        server.route("v1/evvolin/live/", LiveTvRoutes::live);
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
        TOKENS.add(token);
        switch (channel.optString("token_key")) {
            case "hls":
                return new JSONObject().put("status", true).put("hls", channel.getString("livetv_url") + "?token=" + token);
            case "video_token":
                return new JSONObject().put("status", true).put("video_token", "?token=" + token);
            default:
                return error(1602, "The channel has no token access");
        }
    }

    /**
     * {channel}/video.m3u8 and {channel}/audio.m3u8: a live HLS media playlist (no end), the last WINDOW segments up
     * to now, each the same clip after a discontinuity. video.m3u8 of a channel with token access needs ?token= with
     * a token the token API gave (an error answer otherwise, which no player reads as a stream).
     */
    private static Object live(StandInServer.Call call) throws JSONException {
        String[] path = call.rest.split("/");
        JSONObject channel = path.length == 2 ? channelNamed(call, path[0]) : null;
        if (channel == null || !(path[1].equals("video.m3u8") || path[1].equals("audio.m3u8"))) {
            return error(404, "No such stream");
        }
        if (path[1].equals("video.m3u8") && channel.optBoolean("token_auth_enabled")
                && !TOKENS.contains(String.valueOf(call.param("token")))) {
            return error(1603, "A token is needed to play this channel");
        }
        long last = WINDOW + (System.currentTimeMillis() - STARTED) / 1000;
        long first = last - WINDOW + 1;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(first).append("\n#EXT-X-DISCONTINUITY-SEQUENCE:").append(first).append("\n");
        for (long n = first; n <= last; n++) {
            if (n > first) {
                m3u8.append("#EXT-X-DISCONTINUITY\n");
            }
            m3u8.append("#EXTINF:1.0,\n${API_BASE}media/live.ts?n=").append(n).append("\n");
        }
        return m3u8.toString();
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
        return channelNamed(call, call.param("channel"));
    }

    private static JSONObject channelNamed(StandInServer.Call call, String name) throws JSONException {
        for (JSONObject channel : StandInServer.list(channels(call).getJSONArray("channels"))) {
            if (channel.getString("channel_name").equals(name)) {
                return channel;
            }
        }
        return null;
    }
}
