package com.ralvotor.whitelabel.epaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** What the e-paper tests share: the app started as far as its configuration, a user logged in, screens and texts. */
final class Screens {
    private Screens() {
    }

    /**
     * Starts the stand-in server and the app from its launcher until the splash has stored the configuration.
     */
    static void startApp() throws Exception {
        AppHost.start();
        Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent()).setup();
        Context app = RuntimeEnvironment.getApplication();
        AppHost.idleUntil(() -> Helper.isContainValue(Helper.getStringShared(app, "AppConfig", "AppConfigData")), 20000);
        AppHost.nextStarted(5000);
        drainStarted();
    }

    static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the home screen and what else the splash opened are not these tests' screens
        }
    }

    /** Logs the user in at the server's SSO login and stores the session as the login screen does. */
    static void logIn(String loginId, String password) throws Exception {
        String url = AppConfiguration.API_BASE + "v3/sso/login/token/" + AppConfiguration.getInstance().websiteKey;
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("login_id=" + URLEncoder.encode(loginId, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(body);
        }
        JSONObject data = new JSONObject(body.toString("UTF-8")).getJSONObject("data");
        JSONObject user = data.getJSONObject("userData");
        JSONArray subscriptions = user.optJSONArray("mcms_app_subscriptions");
        boolean active = subscriptions != null && subscriptions.length() > 0 && subscriptions.getJSONObject(0).optBoolean("is_active");
        new UserPreferences(RuntimeEnvironment.getApplication()).saveUserData(data.getString("sessionKey"),
                "" + user.optInt("user_id"), data.optString("userToken"), user.optString("first_name"),
                user.optString("last_name"), user.optString("email"), user.optString("mobile"),
                user.optString("profile_image"), active, user.optString("gender"), user.optString("country_name"),
                user.optString("dob"), user.optString("about"));
    }

    /** Starts the activity an intent names, as far as resumed and visible. */
    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The texts the screen shows, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The visible view showing exactly this text, or null. */
    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view, or the nearest view around it that listens for taps. */
    static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
