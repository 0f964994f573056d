// Part of the stand-in API server (stubs/server): the e-paper from epaper.json: the publisher's collection of titles,
// a title with the digicases (bundles) it is sold in, an issue (volume), the clips cut from issues, a digicase, and
// the web page a clip's share link opens. Nothing here is ever purchased.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

/**
 * Clips are kept oldest first in the file and served newest first; "clip_id/{id}" asks for the clips before that id
 * (older ones), which is how both the clip list pages on (after the last clip shown) and the clip gallery asks for
 * one clip (its id + 1, record 1). Prices are per currency, tax included; an unknown currency gets INR prices.
 */
final class EpaperRoutes {
    /** Clips in one page of a title's clip list. */
    private static final int CLIPS_PAGE = 10;

    private EpaperRoutes() {
    }

    static void register(StandInServer server) {
        server.route("v1/epaper/collection/", EpaperRoutes::collection);
        server.route("v1/epaper/title/detail/", EpaperRoutes::titleDetail);
        server.route("v1/epaper/volume/detail/", EpaperRoutes::volumeDetail);
        server.route("v1/epaper/clips/", EpaperRoutes::clips);
        server.route("v1/digicase/detail/", EpaperRoutes::digicaseDetail);
        server.route("epaper/clip/", EpaperRoutes::clipPage);
    }

    /** collection_id/{id}/order/order → data:[{section, titles:[title], sub_sections:[{sub_section_name, titles}]}], in the order of the file. */
    private static Object collection(StandInServer.Call call) throws JSONException {
        JSONObject db = call.server.object("epaper");
        JSONArray sections = db.getJSONObject("collections").optJSONArray(call.param("collection_id", ""));
        if (sections == null) {
            return error(404, "No such collection");
        }
        JSONArray out = new JSONArray();
        for (JSONObject section : StandInServer.list(sections)) {
            JSONObject s = new JSONObject().put("section", section.getString("section"))
                    .put("titles", titles(db, section.getJSONArray("titles")));
            JSONArray subs = section.optJSONArray("sub_sections");
            if (subs != null) {
                JSONArray outSubs = new JSONArray();
                for (JSONObject sub : StandInServer.list(subs)) {
                    outSubs.put(new JSONObject().put("sub_section_name", sub.getString("sub_section_name"))
                            .put("titles", titles(db, sub.getJSONArray("titles"))));
                }
                s.put("sub_sections", outSubs);
            }
            out.put(s);
        }
        return ok(out);
    }

    /**
     * title_id/{id}/currency/{cur} → data{the title, latest_volume_id, latest_volume_image, digicases:[…]}: the
     * digicases that hold the title, none of them bought.
     */
    private static Object titleDetail(StandInServer.Call call) throws JSONException {
        JSONObject db = call.server.object("epaper");
        JSONObject title = find(db, "titles", "title_id", call.intParam("title_id", 0));
        if (title == null) {
            return error(404, "No such title");
        }
        JSONObject latest = latestVolume(db, title.getInt("title_id"));
        JSONArray digicases = new JSONArray();
        for (JSONObject digicase : StandInServer.list(db.getJSONArray("digicases"))) {
            if (holds(digicase.getJSONArray("titles"), title.getInt("title_id"))) {
                digicases.put(price(db, digicase, call.param("currency", "INR"))
                        .put("digicase_id", digicase.getInt("digicase_id")).put("name", digicase.getString("name"))
                        .put("duration", digicase.getString("duration"))
                        .put("is_purchased", false).put("is_expired", true));
            }
        }
        return ok(title(title)
                .put("latest_volume_id", latest == null ? "" : String.valueOf(latest.getInt("volume_id")))
                .put("latest_volume_image", latest == null ? "" : cover(title))
                .put("digicases", digicases));
    }

    /** volume_id/{id} → data{the title, volume_id, volume_date}. */
    private static Object volumeDetail(StandInServer.Call call) throws JSONException {
        JSONObject db = call.server.object("epaper");
        JSONObject volume = find(db, "volumes", "volume_id", call.intParam("volume_id", 0));
        if (volume == null) {
            return error(404, "No such issue");
        }
        return ok(title(find(db, "titles", "title_id", volume.getInt("title_id")))
                .put("volume_id", volume.getInt("volume_id")).put("volume_date", date(volume)));
    }

    /** [title_id/{id}][/clip_id/{before}][/record/{n}] → data.clips, newest first, older than the clip id given. */
    private static Object clips(StandInServer.Call call) throws JSONException {
        JSONObject db = call.server.object("epaper");
        int titleId = call.intParam("title_id", 0);
        int before = call.intParam("clip_id", Integer.MAX_VALUE);
        int record = call.intParam("record", CLIPS_PAGE);
        JSONArray all = db.getJSONArray("clips");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0 && out.length() < record; i--) {
            JSONObject clip = all.getJSONObject(i);
            JSONObject volume = find(db, "volumes", "volume_id", clip.getInt("volume_id"));
            if (clip.getInt("clip_id") < before && (titleId == 0 || volume.getInt("title_id") == titleId)) {
                out.put(clip(db, clip, volume));
            }
        }
        return ok(new JSONObject().put("clips", out));
    }

    /**
     * digicase_id/{id}[/currency/{cur}] → data{name, description, image, currency, amounts, item_count, titles}. The
     * app sends no currency: the caller's is taken from its address, as the currency API gives it.
     */
    private static Object digicaseDetail(StandInServer.Call call) throws JSONException {
        JSONObject db = call.server.object("epaper");
        JSONObject digicase = find(db, "digicases", "digicase_id", call.intParam("digicase_id", 0));
        if (digicase == null) {
            return error(404, "No such digicase");
        }
        JSONArray ids = digicase.getJSONArray("titles");
        return ok(price(db, digicase, call.param("currency", callerCurrency(call)))
                .put("digicase_id", digicase.getInt("digicase_id")).put("name", digicase.getString("name"))
                .put("description", digicase.getString("description"))
                .put("image", "${API_BASE}images/" + digicase.getString("image"))
                .put("duration", digicase.getString("duration"))
                .put("item_count", String.valueOf(ids.length())).put("titles", titles(db, ids)));
    }

    /** epaper/clip/{id}: the clip's web page, where share_url points. */
    private static Object clipPage(StandInServer.Call call) throws JSONException {
        JSONObject db = call.server.object("epaper");
        JSONObject clip = find(db, "clips", "clip_id", parse(call.head()));
        if (clip == null) {
            return "<html><body><p>This clip is not available.</p></body></html>";
        }
        JSONObject volume = find(db, "volumes", "volume_id", clip.getInt("volume_id"));
        JSONObject title = find(db, "titles", "title_id", volume.getInt("title_id"));
        return "<html><head><meta charset=\"utf-8\"><title>" + title.getString("title_name") + "</title></head><body><h1>"
                + title.getString("title_name") + "</h1><p>" + date(volume) + "</p><img src=\"${API_BASE}images/"
                + clip.getString("image") + "\"></body></html>";
    }

    private static JSONObject clip(JSONObject db, JSONObject clip, JSONObject volume) throws JSONException {
        JSONObject title = find(db, "titles", "title_id", volume.getInt("title_id"));
        return new JSONObject().put("clip_id", clip.getInt("clip_id")).put("volume_id", volume.getInt("volume_id"))
                .put("title_id", title.getInt("title_id")).put("title_name", title.getString("title_name"))
                .put("share_url", "${API_BASE}epaper/clip/" + clip.getInt("clip_id"))
                .put("image_url", "${API_BASE}images/" + clip.getString("image"));
    }

    /** A title as the app's Volume reads it. */
    private static JSONObject title(JSONObject title) throws JSONException {
        return new JSONObject().put("title_id", title.getInt("title_id")).put("title_name", title.getString("title_name"))
                .put("category", title.getString("category")).put("language", title.getString("language"))
                .put("type", title.getString("type")).put("thumbnail_url", cover(title));
    }

    private static JSONArray titles(JSONObject db, JSONArray ids) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            out.put(title(find(db, "titles", "title_id", ids.getInt(i))));
        }
        return out;
    }

    private static String cover(JSONObject title) throws JSONException {
        return "${API_BASE}images/" + title.getString("cover");
    }

    /** The newest issue of a title (fewest days old, then highest id), or null. */
    private static JSONObject latestVolume(JSONObject db, int titleId) throws JSONException {
        JSONObject latest = null;
        for (JSONObject volume : StandInServer.list(db.getJSONArray("volumes"))) {
            if (volume.getInt("title_id") == titleId && (latest == null
                    || volume.getInt("days_ago") < latest.getInt("days_ago")
                    || volume.getInt("days_ago") == latest.getInt("days_ago") && volume.getInt("volume_id") > latest.getInt("volume_id"))) {
                latest = volume;
            }
        }
        return latest;
    }

    /**
     * currency, amount, net_amount, gross_amount (what is paid, as text) and tax_rate (text) in the currency asked
     * for, or in INR when the digicase has no price in it. Amounts are in hundredths and include the tax.
     */
    private static JSONObject price(JSONObject db, JSONObject digicase, String currency) throws JSONException {
        JSONObject prices = digicase.getJSONObject("prices");
        String cur = prices.has(currency.toUpperCase()) ? currency.toUpperCase() : "INR";
        JSONObject price = prices.getJSONObject(cur);
        return new JSONObject().put("currency", cur).put("amount", price.getInt("amount"))
                .put("net_amount", price.getInt("net_amount")).put("gross_amount", String.valueOf(price.getInt("net_amount")))
                .put("tax_rate", String.valueOf(db.getJSONObject("tax_rates").optInt(cur)));
    }

    /** The currency of the caller's address, from the address table of cities.json (as the currency API answers). */
    private static String callerCurrency(StandInServer.Call call) throws JSONException {
        for (JSONObject range : StandInServer.list(call.server.object("cities").getJSONArray("ip_ranges"))) {
            if (call.remote.startsWith(range.getString("prefix"))) {
                return range.optString("currency", "INR");
            }
        }
        return "INR";
    }

    private static String date(JSONObject volume) throws JSONException {
        return LocalDate.now().minusDays(volume.getInt("days_ago")).toString();
    }

    private static boolean holds(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** The entry of a list of epaper.json whose numeric key is id, or null. */
    private static JSONObject find(JSONObject db, String list, String key, int id) throws JSONException {
        for (JSONObject item : StandInServer.list(db.getJSONArray(list))) {
            if (item.getInt(key) == id) {
                return item;
            }
        }
        return null;
    }

    private static int parse(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
