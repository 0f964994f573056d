// Part of the stand-in API server (stubs/server): cities for the local news, the caller's address and the currency
// of the caller's country, from cities.json (states with their cities and coordinates, and a table of address
// ranges with their place).
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves city lists and address lookups from the cities data. Every city is listed under its
 * state, and popular ones are listed again. Nearby cities are sorted by rounded great-circle
 * distance from a given point, or from the city that the address table gives for an address; when
 * no city matches, the answer is an empty list. The caller's currency comes from the first table
 * prefix its address starts with, and an unmatched address gives empty strings rather than an
 * error. The token in the path is never read.
 */
final class LocationRoutes {
    private LocationRoutes() {
    }

    /** How many nearby cities an answer holds. */
    private static final int NEARBY = 6;

    static void register(StandInServer server) {
        server.route("v3/location/popularcities/", LocationRoutes::popularCities);
        server.route("v3/location/cities/", LocationRoutes::nearbyCities);
        server.route("v3/location/myip", call -> new JSONObject().put("status", true).put("ip", call.remote));
        server.route("v3/currency/bylocation", LocationRoutes::currency);
    }

    /** token/{key} → data{popular_cities[], states[{name, cities[]}]} */
    private static Object popularCities(StandInServer.Call call) throws JSONException {
        JSONArray popular = new JSONArray();
        JSONArray states = new JSONArray();
        JSONArray all = call.server.object("cities").getJSONArray("states");
        for (int i = 0; i < all.length(); i++) {
            JSONObject state = all.getJSONObject(i);
            JSONArray cities = new JSONArray();
            for (int j = 0; j < state.getJSONArray("cities").length(); j++) {
                JSONObject city = state.getJSONArray("cities").getJSONObject(j);
                cities.put(city(city, state));
                if (city.optBoolean("popular")) {
                    popular.put(city(city, state));
                }
            }
            states.put(new JSONObject().put("name", state.getString("name")).put("cities", cities));
        }
        return ok(new JSONObject().put("popular_cities", popular).put("states", states));
    }

    /**
     * lat/{lat}/long/{lng}/token/{key}, or ip/{address}: the cities nearest to the point, or to the place of the
     * address (none when the address table gives no city for it).
     */
    private static Object nearbyCities(StandInServer.Call call) throws JSONException {
        double lat;
        double lng;
        if (call.param("ip") != null) {
            JSONObject city = findCity(call.server, place(call.server, call.param("ip")).optString("city"));
            if (city == null) {
                return ok(new JSONArray());
            }
            lat = city.getDouble("lat");
            lng = city.getDouble("lng");
        } else {
            try {
                lat = Double.parseDouble(call.param("lat"));
                lng = Double.parseDouble(call.param("long"));
            } catch (RuntimeException e) {
                return error(400, "Latitude and longitude are needed");
            }
        }
        List<JSONObject> cities = new ArrayList<>();
        JSONArray states = call.server.object("cities").getJSONArray("states");
        for (int i = 0; i < states.length(); i++) {
            JSONArray list = states.getJSONObject(i).getJSONArray("cities");
            for (int j = 0; j < list.length(); j++) {
                cities.add(city(list.getJSONObject(j), states.getJSONObject(i))
                        .put("distance_km", Math.round(distance(lat, lng, list.getJSONObject(j)))));
            }
        }
        cities.sort((a, b) -> Long.compare(a.optLong("distance_km"), b.optLong("distance_km")));
        return ok(StandInServer.page(cities, 1, NEARBY));
    }

    /** data{currency, country_code, country_name} of the caller's address. */
    private static Object currency(StandInServer.Call call) throws JSONException {
        JSONObject place = place(call.server, call.remote);
        return ok(new JSONObject().put("currency", place.optString("currency"))
                .put("country_code", place.optString("country_code"))
                .put("country_name", place.optString("country_name")));
    }

    private static JSONObject city(JSONObject city, JSONObject state) throws JSONException {
        return new JSONObject().put("name", city.getString("name")).put("icon", city.optString("icon"))
                .put("state", state.getString("name"));
    }

    /** The first range of the address table whose prefix the address starts with. */
    private static JSONObject place(StandInServer server, String address) throws JSONException {
        JSONArray ranges = server.object("cities").getJSONArray("ip_ranges");
        for (int i = 0; i < ranges.length(); i++) {
            if (address.startsWith(ranges.getJSONObject(i).getString("prefix"))) {
                return ranges.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private static JSONObject findCity(StandInServer server, String name) throws JSONException {
        JSONArray states = server.object("cities").getJSONArray("states");
        for (int i = 0; i < states.length(); i++) {
            JSONArray cities = states.getJSONObject(i).getJSONArray("cities");
            for (int j = 0; j < cities.length(); j++) {
                if (cities.getJSONObject(j).getString("name").equalsIgnoreCase(name)) {
                    return cities.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** Great-circle distance in km. */
    private static double distance(double lat, double lng, JSONObject city) throws JSONException {
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(city.getDouble("lat"));
        double dp = p2 - p1;
        double dl = Math.toRadians(city.getDouble("lng") - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
