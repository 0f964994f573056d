// Part of the stand-in API server (stubs/server): news stories from stories.json, by category, good news, popular,
// search, author, city, breaking news and single story (by id, guid or link), and unmarking a good-news story.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stories are kept newest first. Their dates in the file are moved as a block so that the newest story is ten
 * minutes old when the server starts (popular posts go by days). "object/lite" leaves out the body. A category
 * holds its own stories, those of its sub-categories (menu.json) and those that name it in "also_in".
 */
final class StoryRoutes {
    private StoryRoutes() {
    }

    /** The newest story's time, in epoch seconds. */
    private static final long NEWEST = System.currentTimeMillis() / 1000 - 600;

    static void register(StandInServer server) {
        server.route("v3/post/bycategory/", StoryRoutes::byCategory);
        server.route("v3/post/goodnews/", StoryRoutes::byCategory);
        server.route("v3/post/popular/", StoryRoutes::popular);
        server.route("v3/post/search/", StoryRoutes::search);
        server.route("v3/post/suggestion/", StoryRoutes::suggestion);
        server.route("v3/post/byauthor/", StoryRoutes::byAuthor);
        server.route("v3/post/byentity/", StoryRoutes::byEntity);
        server.route("v3/post/breakingnews/", StoryRoutes::breaking);
        server.route("v3/post/detail/", StoryRoutes::detail);
        server.route("v3/post/bylink/", StoryRoutes::byLink);
        server.route("v3/post/unmarkgoodnews", StoryRoutes::unmarkGoodNews);
        server.route("story/", StoryRoutes::storyPage);
    }

    /**
     * token/{key}/cid/{cid}/page/{n}/record/{r}/object/{full|lite}[/sources/a-b][/goodnews/true]; cid 0 (or none,
     * as on the good-news path) is every category. A page that holds no story answers status false (the app's feed
     * loader, mvp.DataManager, takes that as the end of the category, or an empty one).
     */
    private static Object byCategory(StandInServer.Call call) throws JSONException {
        String cid = call.param("cid", "0");
        boolean goodNews = call.path.startsWith("v3/post/goodnews/") || "true".equals(call.param("goodnews"));
        Map<String, String> parents = parents(call.server);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject story : stories(call)) {
            if ((cid.equals("0") || inCategory(story, cid, parents)) && (!goodNews || story.optBoolean("good_news"))) {
                out.add(story);
            }
        }
        JSONArray page = shape(call, out, call.intParam("page", 1), call.intParam("record", 20));
        return page.length() > 0 ? ok(page) : error(404, "No stories found");
    }

    /** token/{key}/record/{count}/duration/{days}[/sources/a-b]: the most read stories of the last days. */
    private static Object popular(StandInServer.Call call) throws JSONException {
        long since = System.currentTimeMillis() / 1000 - call.intParam("duration", 7) * 86400L;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject story : stories(call)) {
            if (Long.parseLong(story.getString("date")) >= since) {
                out.add(story);
            }
        }
        out.sort((a, b) -> Integer.compare(b.optInt("views"), a.optInt("views")));
        return ok(shape(call, out, 1, call.intParam("record", 10)));
    }

    /**
     * token/{key}/keyword/{kw}/page/{n}/record/{r}/object/{full|lite}[/recency/true] → data.posts: stories holding
     * every word of the keyword (as the start of a word) in title, excerpt or body; best matches first, or newest
     * first with recency.
     */
    private static Object search(StandInServer.Call call) throws JSONException {
        List<String> words = words(keyword(call));
        List<JSONObject> out = new ArrayList<>();
        Map<JSONObject, Integer> scores = new HashMap<>();
        for (JSONObject story : stories(call)) {
            int score = words.isEmpty() ? 0 : score(story, words);
            if (score > 0) {
                out.add(story);
                scores.put(story, score);
            }
        }
        if (!"true".equals(call.param("recency"))) {
            out.sort((a, b) -> scores.get(b) - scores.get(a));
        }
        return ok(new JSONObject().put("posts", shape(call, out, call.intParam("page", 1), call.intParam("record", 20)))
                .put("total", out.size()));
    }

    /** token/{key}/keyword/{kw}/object/{o}: up to five titles that match the keyword. */
    private static Object suggestion(StandInServer.Call call) throws JSONException {
        List<String> words = words(keyword(call));
        JSONArray out = new JSONArray();
        for (JSONObject story : stories(call)) {
            if (!words.isEmpty() && out.length() < 5 && score(story, words) > 0) {
                out.put(new JSONObject().put("post_id", story.getString("post_id")).put("guid", story.getString("guid"))
                        .put("post_title", story.getString("post_title")));
            }
        }
        return ok(out);
    }

    /**
     * token/{key}/author/{name}/page/{n}/object/full; a page with no stories is a 404 (the author page shows its
     * empty view when its first page fails, and stops paging when a later one does).
     */
    private static Object byAuthor(StandInServer.Call call) throws JSONException {
        String name = call.param("author", "");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject story : stories(call)) {
            JSONObject author = story.optJSONObject("author");
            if (name.equalsIgnoreCase(story.optString("byline"))
                    || author != null && name.equalsIgnoreCase(author.optString("name"))) {
                out.add(story);
            }
        }
        JSONArray page = shape(call, out, call.intParam("page", 1), call.intParam("record", 20));
        return page.length() > 0 ? ok(page) : StandInServer.withStatus(404, error(404, "No stories by this author"));
    }

    /**
     * token/{key}/keyword/{city}/page/{n}/object/full: the stories about a city, five a page (the app sends no
     * record count; a short page lets a city's few stories run to a second page).
     */
    private static Object byEntity(StandInServer.Call call) throws JSONException {
        String city = keyword(call);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject story : stories(call)) {
            JSONArray cities = story.optJSONArray("cities");
            for (int i = 0; cities != null && i < cities.length(); i++) {
                if (cities.getString(i).equalsIgnoreCase(city)) {
                    out.add(story);
                    break;
                }
            }
        }
        return ok(shape(call, out, call.intParam("page", 1), call.intParam("record", 5)));
    }

    /** token/{key}: the breaking stories, newest first. */
    private static Object breaking(StandInServer.Call call) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject story : stories(call)) {
            if (story.optBoolean("breaking")) {
                out.add(story);
            }
        }
        return ok(shape(call, out, 1, 5));
    }

    /** token/{key}/guid/{guid} or token/{key}/post_id/{id}: one story. */
    private static Object detail(StandInServer.Call call) throws JSONException {
        JSONObject story = find(call, call.param("guid"), call.param("post_id"));
        return story == null ? error(404, "No such story") : ok(story);
    }

    /**
     * token/{key}?link={link}: the story a link points to. Story links are share_url's form, any host, path
     * ".../story/{guid}"; any other link points to no story.
     */
    private static Object byLink(StandInServer.Call call) throws JSONException {
        String path;
        try {
            path = java.net.URI.create(call.param("link", "")).getPath();
        } catch (IllegalArgumentException e) {
            path = null;
        }
        int at = path == null ? -1 : path.indexOf("/story/");
        String guid = at < 0 ? "" : path.substring(at + "/story/".length()).replaceAll("/+$", "");
        JSONObject story = guid.isEmpty() || guid.contains("/") ? null : find(call, guid, null);
        return story == null ? error(404, "No story at this link") : ok(story);
    }

    /** ?token=&guid=&did=: the story stops being good news (kept in the work copy of stories.json). */
    private static Object unmarkGoodNews(StandInServer.Call call) throws JSONException {
        String guid = call.param("guid", "");
        synchronized (call.server) {
            JSONArray all = call.server.array("stories");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).optString("guid").equals(guid)) {
                    all.getJSONObject(i).put("good_news", false);
                    call.server.save("stories");
                    return ok(new JSONObject().put("guid", guid).put("good_news", false));
                }
            }
        }
        return error(404, "No such story");
    }

    /** story/{guid}: the story's web page, where share_url points. */
    private static Object storyPage(StandInServer.Call call) throws JSONException {
        JSONObject story = find(call, call.head(), null);
        if (story == null) {
            return "<html><body><p>This story is not available.</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + story.getString("post_title") + "</title></head><body><h1>"
                + story.getString("post_title") + "</h1><p><i>" + story.optString("byline") + "</i></p>"
                + story.optString("body") + "</body></html>";
    }

    private static JSONObject find(StandInServer.Call call, String guid, String postId) throws JSONException {
        for (JSONObject story : all(call.server)) {
            if (story.getString("guid").equals(guid) || story.getString("post_id").equals(postId)) {
                return story;
            }
        }
        return null;
    }

    /** One page of stories; "object/lite" leaves out their bodies. */
    private static JSONArray shape(StandInServer.Call call, List<JSONObject> stories, int page, int record) {
        JSONArray out = page(stories, page, record);
        for (int i = 0; i < out.length() && "lite".equals(call.param("object")); i++) {
            out.optJSONObject(i).remove("body");
        }
        return out;
    }

    /** The stories newest first, as copies with their served dates, filtered by "sources". */
    private static List<JSONObject> stories(StandInServer.Call call) throws JSONException {
        List<String> sources = call.param("sources") == null ? null : Arrays.asList(call.param("sources").split("-"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject story : all(call.server)) {
            if (sources == null || sources.contains(story.optString("source_id"))) {
                out.add(story);
            }
        }
        return out;
    }

    private static List<JSONObject> all(StandInServer server) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        synchronized (server) {
            JSONArray all = server.array("stories");
            long newest = 0;
            for (int i = 0; i < all.length(); i++) {
                newest = Math.max(newest, Long.parseLong(all.getJSONObject(i).getString("date")));
            }
            for (int i = 0; i < all.length(); i++) {
                JSONObject story = new JSONObject(all.getJSONObject(i).toString());
                story.put("date", String.valueOf(Long.parseLong(story.getString("date")) + NEWEST - newest));
                out.add(story);
            }
        }
        out.sort((a, b) -> Long.compare(Long.parseLong(b.optString("date")), Long.parseLong(a.optString("date"))));
        return out;
    }

    private static boolean inCategory(JSONObject story, String cid, Map<String, String> parents) {
        for (String id = story.optString("category_id"); id != null; id = parents.get(id)) {
            if (id.equals(cid)) {
                return true;
            }
        }
        JSONArray also = story.optJSONArray("also_in");
        for (int i = 0; also != null && i < also.length(); i++) {
            if (cid.equals(also.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Category id → the id of the menu entry it stands under. */
    private static Map<String, String> parents(StandInServer server) throws JSONException {
        Map<String, String> parents = new HashMap<>();
        addParents(server.array("menu"), null, parents);
        return parents;
    }

    private static void addParents(JSONArray entries, String parent, Map<String, String> parents) throws JSONException {
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (parent != null) {
                parents.put(entry.getString("id"), parent);
            }
            addParents(entry.optJSONArray("sub_category"), entry.getString("id"), parents);
        }
    }

    /**
     * The keyword of the path. The search screen escapes spaces as %20 and then encodes the whole keyword again,
     * so a keyword still holding an escape is decoded once more.
     */
    private static String keyword(StandInServer.Call call) {
        String keyword = call.param("keyword", "");
        return keyword.matches(".*%[0-9A-Fa-f]{2}.*") ? StandInServer.decode(keyword) : keyword;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                words.add(w);
            }
        }
        return words;
    }

    /** 0 unless every word starts a word of the story; more for words found in the title and excerpt. */
    private static int score(JSONObject story, List<String> words) {
        List<String> title = words(story.optString("post_title"));
        List<String> excerpt = words(story.optString("excerpt"));
        List<String> body = words(story.optString("body").replaceAll("<[^>]*>", " "));
        int score = 0;
        for (String w : words) {
            int s = 3 * hits(title, w) + 2 * hits(excerpt, w) + hits(body, w);
            if (s == 0) {
                return 0;
            }
            score += s;
        }
        return score;
    }

    private static int hits(List<String> text, String word) {
        int n = 0;
        for (String t : text) {
            if (t.startsWith(word)) {
                n++;
            }
        }
        return n;
    }
}
