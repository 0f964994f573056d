// Part of the stand-in API server (stubs/server): the user's e-paper shelf and subscriptions, and the web checkout
// link. Nothing can be bought from this server, so every answer is unpaid: the shelf holds nothing, there are no
// subscriptions, and the checkout page takes no payment.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import org.json.JSONException;
import org.json.JSONObject;

/** Sessions are those of the SSO part (users.json); an unknown or ended session gets its 1401 error. */
final class SubscriptionRoutes {
    private SubscriptionRoutes() {
    }

    static void register(StandInServer server) {
        server.route("v2/user/shelf/", SubscriptionRoutes::shelf);
        server.route("v2/user/subscriptions/", SubscriptionRoutes::subscriptions);
        server.route("v2/user/session/generatelink", SubscriptionRoutes::generateLink);
        server.route("v2/user/session/checkout", SubscriptionRoutes::checkoutPage);
    }

    /** session_key/{sk}/vol_id/{vol} → data.result: whether the issue is on the user's shelf (never). */
    private static Object shelf(StandInServer.Call call) throws JSONException {
        if (SsoRoutes.userOfSession(call.server, call.param("session_key")) == null) {
            return expired();
        }
        return ok(new JSONObject().put("result", false));
    }

    /** token/{key}, POST session_key → status false: the user has no subscriptions. */
    private static Object subscriptions(StandInServer.Call call) throws JSONException {
        if (SsoRoutes.userOfSession(call.server, call.param("session_key")) == null) {
            return expired();
        }
        return error(404, "You have no subscriptions.");
    }

    /** POST session_key (or sessionKey) → data.link, the checkout page for the user; no session gets the 1401 error. */
    private static Object generateLink(StandInServer.Call call) throws JSONException {
        String key = call.param("sessionKey", call.param("session_key"));
        if (SsoRoutes.userOfSession(call.server, key) == null) {
            return expired();
        }
        return ok(new JSONObject().put("link", "${API_BASE}v2/user/session/checkout"));
    }

    /** The checkout page: names what was to be bought (a digicase in the "ru" address) and takes no payment. */
    private static Object checkoutPage(StandInServer.Call call) throws JSONException {
        String item = "the app subscription";
        String ru = call.param("ru", "");
        int show = ru.indexOf("/show/");
        if (show >= 0) {
            String id = ru.substring(show + "/show/".length()).replaceAll("\\D.*", "");
            for (JSONObject digicase : StandInServer.list(call.server.object("epaper").getJSONArray("digicases"))) {
                if (String.valueOf(digicase.getInt("digicase_id")).equals(id)) {
                    item = digicase.getString("name");
                }
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>Checkout</title></head><body><h3>Checkout: " + item
                + "</h3><p>Payments can't be made here. Nothing was charged and nothing was bought.</p></body></html>";
    }

    private static JSONObject expired() throws JSONException {
        JSONObject out = error(1401, "Your session has expired. Please log in again.");
        out.getJSONObject("error").put("msg", "Your session has expired. Please log in again.");
        return out;
    }
}
