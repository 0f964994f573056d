package com.ralvotor.whitelabel.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.Iterator;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** What the account tests share: the screens' views and the server's records. */
final class Account {
    private Account() {
    }

    /** Logs the user in through the login screen the home menu opens. */
    static void logIn(Application app, String loginId, String password) throws InterruptedException {
        Activity login = open(com.ralvotor.whitelabel.ssologin.SsoLoginActivity.class,
                new Intent(app, com.ralvotor.whitelabel.ssologin.SsoLoginActivity.class));
        type(login, EMAIL, loginId);
        type(login, PASSWORD, password);
        click(login, R.id.btn_register);
        waitFor(() -> new com.ralvotor.whitelabel.other.utilities.UserPreferences(app).getLoggedInMode());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("the screen answered in time", AppHost.idleUntil(condition, 8000));
    }

    /** The text of the snackbar showing on the activity, or "". */
    static String snackbar(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null || !text.isShown() ? "" : ((TextView) text).getText().toString();
    }

    /** Every text the user sees on the view and its children. */
    static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The error a TextInputLayout shows, or null. */
    static String error(Activity activity, int layout) {
        CharSequence error = ((com.google.android.material.textfield.TextInputLayout) activity.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    /** The server's record of the account, with the codes it issued (the stand-in sends no mail or SMS). */
    static JSONObject user(String email) throws Exception {
        for (JSONObject user : StandInServer.list(StandInServer.shared().object("users").getJSONArray("users"))) {
            if (user.optString("email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The code of the last OTP the server sent to the mobile number. */
    static String otpSentTo(String mobile) {
        try {
            JSONObject otps = StandInServer.shared().object("users").getJSONObject("otps");
            String code = null;
            for (Iterator<String> it = otps.keys(); it.hasNext(); ) {
                JSONObject otp = otps.getJSONObject(it.next());
                if (otp.getString("mobile").equals(mobile)) {
                    code = otp.getString("code");
                }
            }
            return code;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int sessions() throws Exception {
        return StandInServer.shared().object("users").getJSONObject("sessions").length();
    }

    static final int EMAIL = R.id.et_email;
    static final int PASSWORD = R.id.et_password;
}
