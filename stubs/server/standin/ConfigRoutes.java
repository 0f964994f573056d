// Part of the stand-in API server (stubs/server): the app's configuration, its menu, the news sources, the list
// of apps for the test chooser and the few web pages the configuration links to.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void register(StandInServer server) {
        server.route("v3/app/config/", ConfigRoutes::config);
        server.route("v3/app/menu/", ConfigRoutes::menu);
        server.route("v3/post/sources/", call -> ok(call.server.array("sources")));
        server.route("v3/post/getlatestapps/", ConfigRoutes::latestApps);
        server.route("about", call -> page(call, "About us", "appDescription"));
        server.route("terms", call -> page(call, "Terms and conditions", "termsCondition"));
        server.route("privacy", call -> page(call, "Privacy policy", "privacyPolicy"));
    }

    /**
     * package/{pkg}/version/{v}[/language/{id}]: the app's configuration (apps.json names its data file and the keys
     * it changes), with the chosen language's keys over it; error 1204 when the version is below the app's
     * min_version. A missing version (the app sends "null" when the manifest has no versionName) counts as "1.0".
     */
    private static Object config(StandInServer.Call call) throws JSONException {
        String pkg = call.param("package", "");
        String version = call.param("version", "");
        if (version.isEmpty() || version.equals("null")) {
            version = "1.0";
        }
        JSONObject app = app(call.server, pkg);
        if (app == null) {
            return error(1203, "No app is registered for package " + pkg);
        }
        if (compareVersions(version, app.optString("min_version", "0")) < 0) {
            return error(1204, "A new version of " + app.optString("app_name")
                    + " is available. Please update the app to continue.");
        }
        JSONObject config;
        synchronized (call.server) {
            config = new JSONObject(call.server.object(app.optString("config", "config")).toString());
        }
        merge(config, app.optJSONObject("overrides"));
        JSONObject languages = app.optJSONObject("languages");
        if (languages != null && call.param("language") != null) {
            merge(config, languages.optJSONObject(call.param("language")));
        }
        return ok(config);
    }

    /** token/{key}/lang/{code}: menu.json, names in the language of the code where the entry has one. */
    private static Object menu(StandInServer.Call call) throws JSONException {
        return ok(localise(call.server.array("menu"), call.param("lang", "en")));
    }

    private static JSONArray localise(JSONArray entries, String lang) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject copy = new JSONObject();
            for (Iterator<String> it = entry.keys(); it.hasNext(); ) {
                String key = it.next();
                if (!key.equals("names")) {
                    copy.put(key, entry.get(key));
                }
            }
            JSONObject names = entry.optJSONObject("names");
            if (names != null && names.has(lang)) {
                copy.put("name", names.getString(lang));
            }
            copy.put("sub_category", localise(entry.optJSONArray("sub_category") != null
                    ? entry.getJSONArray("sub_category") : new JSONArray(), lang));
            out.put(copy);
        }
        return out;
    }

    /** environment/{env}/platform/{platform}: the registered apps of that environment and platform. */
    private static Object latestApps(StandInServer.Call call) throws JSONException {
        JSONArray apps = call.server.array("apps");
        JSONArray out = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.optString("environment").equals(call.param("environment", "staging"))
                    && app.optString("platform").equals(call.param("platform", "android"))) {
                out.put(new JSONObject().put("app_name", app.optString("app_name"))
                        .put("app_meta_key", app.optString("app_meta_key"))
                        .put("latest_version", app.optString("latest_version"))
                        .put("logo", app.optString("logo")));
            }
        }
        return ok(out);
    }

    /** A web page made of one HTML text of the configuration. */
    private static Object page(StandInServer.Call call, String title, String key) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + call.server.object("config").optString(key) + "</body></html>";
    }

    private static JSONObject app(StandInServer server, String pkg) throws JSONException {
        JSONArray apps = server.array("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).optString("app_meta_key").equals(pkg)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            into.put(key, from.get(key));
        }
    }

    /** "1.10" > "1.9"; missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
