// Part of the stand-in API server (stubs/server): accounts (SSO) as SsoLoginHelper, the profile screen and the home
// screen call them. Users, sessions and issued codes live in users.json; uploaded pictures in userimages.json.
package standin;

import static standin.StandInServer.error;
import static standin.StandInServer.ok;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Iterator;
import java.util.UUID;

/**
 * Every path is v3/sso/{op}[/token/{websiteKey}], form fields in the body. Errors carry the text under "msg" (read
 * by the login screens) and "message" (read by the forgot-password screen). Codes: 1401 unknown or ended session
 * (the home screen then logs out), 1501 no such account, 1502 wrong password, 1503 account exists, 1504 account
 * not confirmed, 1507 a value the user typed is not valid (a code, a login id; the screens show it on that field).
 * No mail or SMS goes out: an issued code is written to users.json and to the server's log.
 */
final class SsoRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SsoRoutes() {
    }

    static void register(StandInServer server) {
        server.route("v3/sso/", SsoRoutes::sso);
    }

    private static Object sso(StandInServer.Call call) throws Exception {
        int token = call.rest.indexOf("/token/");
        String op = token >= 0 ? call.rest.substring(0, token) : call.rest;
        JSONObject db = call.server.object("users");
        synchronized (db) {
            switch (op) {
                case "login": return login(call, db);
                case "login/otp": return loginWithOtp(call, db);
                case "otp/signup": return sendOtp(call, db, "signup");
                case "otp/login": return sendOtp(call, db, "login");
                case "register": return register(call, db);
                case "register/otp": return registerWithOtp(call, db);
                case "confirm": return confirm(call, db);
                case "sociallogin": return socialLogin(call, db);
                case "password/request": return requestPassword(call, db);
                case "password/update": return updatePassword(call, db);
                case "logout": return logout(call, db);
                case "getuserdetail": return userDetail(call, db);
                case "updateuserdetail": return updateUserDetail(call, db);
                case "updateimage": return updateImage(call, db);
                case "getuseractivities": return userActivities(call, db);
                case "getuserurl": return userUrl(call, db);
                case "invalidatesession": return checkSession(call, db);
                case "getusercredits": return userCredits(call, db);
                default:
                    if (op.startsWith("userimage/")) {
                        return userImage(call, op.substring("userimage/".length()));
                    }
                    if (op.startsWith("account")) {
                        return accountPage(call, db);
                    }
                    return fail(404, "No such endpoint");
            }
        }
    }

    /** login_id (e-mail or mobile) and password. */
    private static Object login(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject user = find(db, call.param("login_id", ""));
        if (user == null) {
            return fail(1501, "No account uses this e-mail or mobile number.");
        }
        if (!hash(call.param("password", "")).equals(user.optString("password"))) {
            return fail(1502, "The password is wrong.");
        }
        if (!user.optBoolean("confirmed")) {
            return fail(1504, "Please confirm your account with the code sent to you.");
        }
        return startSession(call, db, user);
    }

    /** mobile_number: a code for a 10-digit number; the answer's token is sent back with the code the user typed. */
    private static Object sendOtp(StandInServer.Call call, JSONObject db, String purpose) throws JSONException {
        String mobile = call.param("mobile_number", "");
        if (!mobile.matches("\\d{10}")) {
            return fail(1507, "Enter a valid 10-digit mobile number.");
        }
        if (purpose.equals("login") && find(db, mobile) == null) {
            return fail(1501, "No account uses this mobile number.");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        String code = issueCode("OTP (" + purpose + ")", mobile);
        db.getJSONObject("otps").put(token, new JSONObject().put("mobile", mobile).put("code", code).put("purpose", purpose));
        call.server.save("users");
        return new JSONObject().put("status", true).put("token", token).put("mobile_number", mobile);
    }

    /** mobile_number, token and otp; a code sent for sign-up opens a new account for the number. */
    private static Object loginWithOtp(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject otp = takeOtp(call, db);
        if (otp == null) {
            return fail(1507, "The OTP is wrong or has expired.");
        }
        JSONObject user = find(db, otp.getString("mobile"));
        if (user == null && otp.getString("purpose").equals("signup")) {
            user = newUser(db, otp.getString("mobile"), "", "", "");
        }
        if (user == null) {
            return fail(1501, "No account uses this mobile number.");
        }
        return startSession(call, db, user.put("confirmed", true));
    }

    private static Object registerWithOtp(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject otp = takeOtp(call, db);
        if (otp == null) {
            return fail(1507, "The OTP is wrong or has expired.");
        }
        if (find(db, otp.getString("mobile")) != null) {
            call.server.save("users");
            return fail(1503, "An account already uses this mobile number.");
        }
        newUser(db, otp.getString("mobile"), "", "", "").put("confirmed", true);
        call.server.save("users");
        return message("Your account is created. Log in with your mobile number and a new OTP.");
    }

    /** login_id, password, first_name, last_name: an unconfirmed account and a confirmation code. */
    private static Object register(StandInServer.Call call, JSONObject db) throws JSONException {
        String loginId = call.param("login_id", "").trim();
        if (!loginId.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+|\\d{10}")) {
            return fail(1507, "Enter a valid e-mail address or 10-digit mobile number.");
        }
        if (call.param("password", "").isEmpty()) {
            return fail(1507, "Enter a password.");
        }
        JSONObject user = find(db, loginId);
        if (user != null && user.optBoolean("confirmed")) {
            return fail(1503, "An account already uses this e-mail or mobile number.");
        }
        if (user == null) {
            user = newUser(db, loginId, call.param("first_name", ""), call.param("last_name", ""), call.param("password"));
        } else {
            // Registering again before confirming replaces the pending details and code.
            user.put("first_name", call.param("first_name", "")).put("last_name", call.param("last_name", ""))
                    .put("password", hash(call.param("password")));
        }
        user.put("code", issueCode("confirmation", loginId));
        call.server.save("users");
        return message("We sent a confirmation code to " + loginId + ".");
    }

    /** code and login_id; confirms the account (the app then logs in with the password it kept). */
    private static Object confirm(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject user = find(db, call.param("login_id", ""));
        if (user == null) {
            return fail(1501, "No account uses this e-mail or mobile number.");
        }
        if (user.optBoolean("confirmed")) {
            return message("Your account is already confirmed.");
        }
        if (!call.param("code", "").trim().equals(user.optString("code"))) {
            return fail(1507, "The confirmation code is wrong.");
        }
        user.put("confirmed", true).put("code", "");
        call.server.save("users");
        return message("Your account is confirmed.");
    }

    /** email, first_name, last_name, mobile, social_id, social_token, profile_image, provider. */
    private static Object socialLogin(StandInServer.Call call, JSONObject db) throws JSONException {
        String provider = call.param("provider", "");
        String socialId = call.param("social_id", "");
        String email = call.param("email", "");
        JSONObject user = null;
        for (JSONObject u : StandInServer.list(db.getJSONArray("users"))) {
            if (!socialId.isEmpty() && socialId.equals(u.optString("social_id")) && provider.equalsIgnoreCase(u.optString("provider"))) {
                user = u;
            }
        }
        if (user == null && !email.isEmpty()) {
            user = find(db, email);
        }
        if (user == null) {
            if (email.isEmpty() && socialId.isEmpty()) {
                return fail(1507, "The " + provider + " account gave no e-mail address.");
            }
            user = newUser(db, email, call.param("first_name", ""), call.param("last_name", ""), "");
            user.put("mobile", call.param("mobile", ""));
        }
        user.put("provider", provider).put("social_id", socialId).put("confirmed", true);
        if (user.optString("profile_image").isEmpty()) {
            user.put("profile_image", call.param("profile_image", ""));
        }
        return startSession(call, db, user);
    }

    /** login_id: a code to set a new password with. */
    private static Object requestPassword(StandInServer.Call call, JSONObject db) throws JSONException {
        String loginId = call.param("login_id", "");
        JSONObject user = find(db, loginId);
        if (user == null) {
            return fail(1501, "No account uses this e-mail or mobile number.");
        }
        user.put("reset_code", issueCode("password reset", loginId));
        call.server.save("users");
        return message("We sent a code to reset your password to " + loginId + ".");
    }

    /** login_id, code (from password/request) and the new password. */
    private static Object updatePassword(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject user = find(db, call.param("login_id", ""));
        if (user == null) {
            return fail(1501, "No account uses this e-mail or mobile number.");
        }
        String code = user.optString("reset_code");
        if (code.isEmpty() || !code.equals(call.param("code", "").trim())) {
            return fail(1507, "The code is wrong or has expired.");
        }
        if (call.param("password", "").isEmpty()) {
            return fail(1507, "Enter a password.");
        }
        user.put("password", hash(call.param("password"))).put("reset_code", "");
        call.server.save("users");
        return message("Your password is changed. Log in with the new password.");
    }

    private static Object logout(StandInServer.Call call, JSONObject db) throws JSONException {
        String key = call.param("sessionKey", "");
        if (sessionUser(db, key) == null) {
            return expired();
        }
        db.getJSONObject("sessions").remove(key);
        call.server.save("users");
        return message("You are logged out.");
    }

    /** sessionKey → data.userData, with the profile screen's keys beside the login ones. */
    private static Object userDetail(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject user = sessionUser(db, call.param("sessionKey", ""));
        return user == null ? expired() : ok(new JSONObject().put("userData", userData(user, true)));
    }

    /** fn, ln, gender, dob, about, country_iso, country_name (each only when sent) and sessionKey. */
    private static Object updateUserDetail(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject user = sessionUser(db, call.param("sessionKey", ""));
        if (user == null) {
            return expired();
        }
        String[][] fields = {{"fn", "first_name"}, {"ln", "last_name"}, {"gender", "gender"}, {"dob", "dob"},
                {"about", "about"}, {"country_iso", "country_iso"}, {"country_name", "country_name"}};
        for (String[] field : fields) {
            if (call.param(field[0]) != null) {
                user.put(field[1], call.param(field[0]));
            }
        }
        call.server.save("users");
        return ok(new JSONObject().put("msg", "Your profile is updated.").put("userData", userData(user, true)));
    }

    /** session_key and user_image (Base64 PNG): stores the picture and answers its URL. */
    private static Object updateImage(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject user = sessionUser(db, call.param("session_key", ""));
        if (user == null) {
            return expired();
        }
        String base64 = call.param("user_image", "").replaceAll("\\s", "");
        try {
            if (Base64.getDecoder().decode(base64).length == 0) {
                return fail(1507, "The picture is empty.");
            }
        } catch (IllegalArgumentException e) {
            return fail(1507, "The picture could not be read.");
        }
        JSONObject images = call.server.object("userimages").getJSONObject("images");
        String old = user.optString("profile_image");
        images.remove(old.substring(old.lastIndexOf('/') + 1));
        String name = "u" + user.getInt("user_id") + "-" + System.currentTimeMillis() + ".png";
        images.put(name, base64);
        String url = "${API_BASE}v3/sso/userimage/" + name;
        user.put("profile_image", url);
        call.server.save("userimages");
        call.server.save("users");
        return ok(new JSONObject().put("msg", "Your picture is updated.").put("url", url));
    }

    private static Object userImage(StandInServer.Call call, String name) throws JSONException {
        JSONObject images = call.server.object("userimages").getJSONObject("images");
        return images.has(name) ? Base64.getDecoder().decode(images.getString(name)) : fail(404, "No such picture");
    }

    /** session_key → data{likes, dislikes, comments, reviews}, each [{post_id}]. */
    private static Object userActivities(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject user = sessionUser(db, call.param("session_key", ""));
        return user == null ? expired() : ok(user.getJSONObject("activities"));
    }

    /** sessionKey and url_destination ("" for the profile, "redeem") → data.url, a page that signs the user in. */
    private static Object userUrl(StandInServer.Call call, JSONObject db) throws JSONException {
        String key = call.param("sessionKey", "");
        if (sessionUser(db, key) == null) {
            return expired();
        }
        String destination = call.param("url_destination", "");
        String token = db.getJSONObject("sessions").getJSONObject(key).getString("user_token");
        return ok(new JSONObject().put("url", "${API_BASE}v3/sso/account/" + (destination.isEmpty() ? "profile" : destination)
                + "?sso_token=" + token));
    }

    /** The page behind getuserurl: the account of the user whose token the link carries. */
    private static Object accountPage(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject sessions = db.getJSONObject("sessions");
        for (Iterator<String> it = sessions.keys(); it.hasNext(); ) {
            JSONObject session = sessions.getJSONObject(it.next());
            if (session.getString("user_token").equals(call.param("sso_token"))) {
                JSONObject user = byId(db, session.getInt("user_id"));
                return "<html><body><h3>" + user.optString("first_name") + " " + user.optString("last_name") + "</h3><p>"
                        + user.optString("email") + " " + user.optString("mobile") + "</p><p>Credits: "
                        + user.optInt("credits") + "</p></body></html>";
            }
        }
        return "<html><body><p>This link has expired. Please sign in again.</p></body></html>";
    }

    /** sessionKey: status true while the session lasts; the 1401 error makes the home screen log out. */
    private static Object checkSession(StandInServer.Call call, JSONObject db) throws JSONException {
        return sessionUser(db, call.param("sessionKey", "")) == null ? expired() : message("Your session is active.");
    }

    /** userId → data.credits.total_points. */
    private static Object userCredits(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject user = byId(db, call.intParam("userId", 0));
        if (user == null) {
            return fail(1501, "No such account.");
        }
        return ok(new JSONObject().put("credits", new JSONObject().put("total_points", user.optInt("credits"))));
    }

    private static Object startSession(StandInServer.Call call, JSONObject db, JSONObject user) throws JSONException {
        String sessionKey = UUID.randomUUID().toString().replace("-", "");
        String userToken = UUID.randomUUID().toString().replace("-", "");
        db.getJSONObject("sessions").put(sessionKey,
                new JSONObject().put("user_id", user.getInt("user_id")).put("user_token", userToken));
        call.server.save("users");
        return ok(new JSONObject().put("userToken", userToken).put("sessionKey", sessionKey)
                .put("userData", userData(user, false)));
    }

    /** The login answer's userData; with profile also the keys the profile screen reads and the (empty) e-paper subscription lists. No paid subscription. */
    private static JSONObject userData(JSONObject user, boolean profile) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"user_id", "email", "mobile", "first_name", "last_name", "username", "profile_image",
                "gender", "country_name", "dob", "about"}) {
            out.put(key, user.get(key));
        }
        out.put("mcms_app_subscriptions", new JSONArray());
        if (profile) {
            out.put("image", user.getString("profile_image")).put("mobile_number", user.getString("mobile"))
                    .put("country_iso", user.getString("country_iso"))
                    .put("activeSubscriptions", new JSONArray()).put("expiredSubscriptions", new JSONArray());
        }
        return out;
    }

    private static JSONObject newUser(JSONObject db, String loginId, String firstName, String lastName, String password)
            throws JSONException {
        int id = db.getInt("next_id");
        boolean mobile = loginId.matches("\\d{10}");
        JSONObject user = new JSONObject().put("user_id", id)
                .put("email", mobile ? "" : loginId).put("mobile", mobile ? loginId : "")
                .put("password", password.isEmpty() ? "" : hash(password)).put("confirmed", false)
                .put("code", "").put("reset_code", "").put("first_name", firstName).put("last_name", lastName)
                .put("username", mobile ? loginId : loginId.replaceAll("@.*", "")).put("profile_image", "")
                .put("gender", "").put("dob", "").put("about", "").put("country_iso", "").put("country_name", "")
                .put("provider", "").put("social_id", "").put("credits", 0)
                .put("activities", new JSONObject().put("likes", new JSONArray()).put("dislikes", new JSONArray())
                        .put("comments", new JSONArray()).put("reviews", new JSONArray()));
        db.getJSONArray("users").put(user);
        db.put("next_id", id + 1);
        return user;
    }

    /** The account whose e-mail (any case) or mobile number is loginId. */
    private static JSONObject find(JSONObject db, String loginId) throws JSONException {
        String id = loginId.trim();
        for (JSONObject user : StandInServer.list(db.getJSONArray("users"))) {
            if (!id.isEmpty() && (id.equalsIgnoreCase(user.optString("email")) || id.equals(user.optString("mobile")))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject byId(JSONObject db, int id) throws JSONException {
        for (JSONObject user : StandInServer.list(db.getJSONArray("users"))) {
            if (user.getInt("user_id") == id) {
                return user;
            }
        }
        return null;
    }

    /** The account of a session key, or null: for the other parts of the server (e-paper, subscriptions). */
    static JSONObject userOfSession(StandInServer server, String sessionKey) throws JSONException {
        JSONObject db = server.object("users");
        synchronized (db) {
            return sessionUser(db, sessionKey == null ? "" : sessionKey);
        }
    }

    private static JSONObject sessionUser(JSONObject db, String sessionKey) throws JSONException {
        JSONObject session = db.getJSONObject("sessions").optJSONObject(sessionKey);
        return session == null ? null : byId(db, session.getInt("user_id"));
    }

    /** The OTP entry of the token when mobile_number and otp match it, removed as used; null when they don't. */
    private static JSONObject takeOtp(StandInServer.Call call, JSONObject db) throws JSONException {
        JSONObject otp = db.getJSONObject("otps").optJSONObject(call.param("token", ""));
        if (otp == null || !otp.optString("mobile").equals(call.param("mobile_number", ""))
                || !otp.optString("code").equals(call.param("otp", "").trim())) {
            return null;
        }
        db.getJSONObject("otps").remove(call.param("token"));
        return otp;
    }

    /** A four-digit code, as the screens' four code boxes take; the log line is where a tester reads it. */
    private static String issueCode(String kind, String to) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000));
        System.out.println("[stand-in] " + kind + " code for " + to + ": " + code);
        return code;
    }

    private static String hash(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject message(String msg) throws JSONException {
        return ok(new JSONObject().put("msg", msg));
    }

    private static JSONObject expired() throws JSONException {
        return fail(1401, "Your session has expired. Please log in again.");
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        JSONObject out = error(code, msg);
        out.getJSONObject("error").put("msg", msg);
        return out;
    }
}
