// Part of the stand-in API server (stubs/server): the data of the home sections and the screens they open: the
// notifications sent (notifications.json, post ids of stories.json, latest first), the weather of a city
// (weather.json), the cricket matches (cricket.json), today's horoscope of a sign (horoscope.json), the polls and
// their votes (polls.json) and the feed announcement (announcement.json).
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;
import static standin.StandInServer.page;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Votes are counted: each poll keeps its voters (device id → option) in the work copy of polls.json, and an
 * option's votes are its starting count plus its voters. A device votes once a poll; voting again moves its vote.
 */
final class SectionRoutes {
    private SectionRoutes() {
    }

    static void register(StandInServer server) {
        server.route("v3/post/notifications/", SectionRoutes::notifications);
        server.route("v3/weather/city/", SectionRoutes::weather);
        server.route("v3/cricket/matches/", call -> ok(call.server.array("cricket")));
        server.route("v3/horoscope/today/", SectionRoutes::horoscope);
        server.route("v3/poll/list/", SectionRoutes::polls);
        server.route("v3/poll/detail/", SectionRoutes::poll);
        server.route("v3/poll/vote/", SectionRoutes::vote);
        server.route("v3/app/announcement/", SectionRoutes::announcement);
    }

    /** token/{key}/page/{n}/record/{r}: the stories sent as notifications, latest first. */
    private static Object notifications(StandInServer.Call call) throws JSONException {
        JSONArray sent = call.server.array("notifications");
        List<JSONObject> stories = StoryRoutes.all(call.server);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < sent.length(); i++) {
            for (JSONObject story : stories) {
                if (story.getString("post_id").equals(sent.getString(i))) {
                    out.add(story);
                }
            }
        }
        return ok(page(out, call.intParam("page", 1), call.intParam("record", 20)));
    }

    /** {city}: the city's current weather; 404 for a city the server has no weather of. */
    private static Object weather(StandInServer.Call call) throws JSONException {
        String city = call.head();
        JSONArray cities = call.server.array("weather");
        for (int i = 0; i < cities.length(); i++) {
            if (cities.getJSONObject(i).getString("city_name").equalsIgnoreCase(city)) {
                return ok(cities.getJSONObject(i));
            }
        }
        return error(404, "No weather for " + city);
    }

    /** token/{key}/sign/{sign}: the sign's prediction, dated today. */
    private static Object horoscope(StandInServer.Call call) throws JSONException {
        String sign = call.param("sign", "").toLowerCase(Locale.ROOT);
        String prediction = call.server.object("horoscope").optString(sign, null);
        if (prediction == null) {
            return error(404, "No such sign");
        }
        return ok(new JSONObject().put("sign", sign.substring(0, 1).toUpperCase(Locale.ROOT) + sign.substring(1))
                .put("date", new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(new Date()))
                .put("prediction", prediction));
    }

    /** token/{key}: every poll, latest first, with its counted votes. */
    private static Object polls(StandInServer.Call call) throws JSONException {
        JSONArray out = new JSONArray();
        synchronized (call.server) {
            JSONArray polls = call.server.array("polls");
            for (int i = 0; i < polls.length(); i++) {
                out.put(counted(polls.getJSONObject(i)));
            }
        }
        return ok(out);
    }

    /** token/{key}/poll_id/{id}: one poll. */
    private static Object poll(StandInServer.Call call) throws JSONException {
        synchronized (call.server) {
            JSONObject poll = find(call.server, call.param("poll_id"));
            return poll == null ? error(404, "No such poll") : ok(counted(poll));
        }
    }

    /** token/{key}, POST poll_id, option_id, did: counts the device's vote and answers the poll. */
    private static Object vote(StandInServer.Call call) throws JSONException {
        String did = call.param("did", "");
        String optionId = call.param("option_id", "");
        synchronized (call.server) {
            JSONObject poll = find(call.server, call.param("poll_id"));
            if (poll == null) {
                return error(404, "No such poll");
            }
            if (did.isEmpty() || !hasOption(poll, optionId)) {
                return error(400, "A vote needs a device and one of the poll's options");
            }
            if (!poll.has("voters")) {
                poll.put("voters", new JSONObject());
            }
            poll.getJSONObject("voters").put(did, optionId);
            call.server.save("polls");
            return ok(counted(poll));
        }
    }

    /** token/{key}: the announcement, or status false when there is none. */
    private static Object announcement(StandInServer.Call call) throws JSONException {
        JSONObject announcement = call.server.object("announcement");
        return announcement.length() == 0 ? error(404, "No announcement") : ok(announcement);
    }

    private static JSONObject find(StandInServer server, String pollId) throws JSONException {
        JSONArray polls = server.array("polls");
        for (int i = 0; i < polls.length(); i++) {
            if (polls.getJSONObject(i).getString("poll_id").equals(pollId)) {
                return polls.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean hasOption(JSONObject poll, String optionId) throws JSONException {
        JSONArray options = poll.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("option_id").equals(optionId)) {
                return true;
            }
        }
        return false;
    }

    /** The poll as served: its options' votes with the voters counted, without the voters. */
    private static JSONObject counted(JSONObject poll) throws JSONException {
        JSONObject out = new JSONObject(poll.toString());
        JSONObject voters = (JSONObject) out.remove("voters");
        JSONArray options = out.getJSONArray("options");
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            int votes = option.optInt("votes");
            for (java.util.Iterator<String> it = voters != null ? voters.keys() : null; it != null && it.hasNext(); ) {
                if (voters.getString(it.next()).equals(option.getString("option_id"))) {
                    votes++;
                }
            }
            option.put("votes", votes);
        }
        return out;
    }
}
