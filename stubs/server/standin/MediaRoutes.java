// Part of the stand-in API server (stubs/server): images and media files, and the fabricated (bulletin) videos.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class MediaRoutes {
    private MediaRoutes() {
    }

    /** The newest video's time, in epoch seconds: videos.json's dates are moved as a block to end here. */
    private static final long NEWEST = System.currentTimeMillis() / 1000 - 1800;

    static void register(StandInServer server) {
        server.route("images/", MediaRoutes::file);
        server.route("media/", MediaRoutes::file);
        server.route("v3/fabrication/videos/", MediaRoutes::videos);
        server.route("video/", MediaRoutes::videoPage);
    }

    /** images/{name}, media/{name}: the file of that folder of the data. */
    private static Object file(StandInServer.Call call) throws Exception {
        byte[] bytes = call.server.file(call.path);
        return bytes != null ? bytes : error(404, "No such file");
    }

    /** token/{key}/page/{n}/record/{r}: the videos, newest first. */
    private static Object videos(StandInServer.Call call) throws JSONException {
        return ok(page(videoList(call.server), call.intParam("page", 1), call.intParam("record", 20)));
    }

    /** video/{id}: the video's web page, where its share_url points. */
    private static Object videoPage(StandInServer.Call call) throws JSONException {
        for (JSONObject video : videoList(call.server)) {
            if (video.getString("video_id").equals(call.head())) {
                return "<html><head><meta charset=\"utf-8\"><title>" + video.getString("title") + "</title></head><body><h1>"
                        + video.getString("title") + "</h1><video controls src=\"" + video.getString("video_url")
                        + "\" poster=\"" + video.getString("cover_image") + "\"></video></body></html>";
            }
        }
        return "<html><body><p>This video is not available.</p></body></html>";
    }

    private static List<JSONObject> videoList(StandInServer server) throws JSONException {
        List<JSONObject> out;
        synchronized (server) {
            out = StandInServer.list(new JSONArray(server.array("videos").toString()));
        }
        long newest = 0;
        for (JSONObject video : out) {
            newest = Math.max(newest, Long.parseLong(video.getString("created_on")));
        }
        for (JSONObject video : out) {
            video.put("created_on", String.valueOf(Long.parseLong(video.getString("created_on")) + NEWEST - newest));
        }
        out.sort((a, b) -> Long.compare(b.optLong("created_on"), a.optLong("created_on")));
        return out;
    }
}
