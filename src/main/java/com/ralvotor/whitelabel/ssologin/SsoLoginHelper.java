package com.ralvotor.whitelabel.ssologin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * SSO requests of the login, forgot-password and profile screens. Every request is a POST to
 * AppConfiguration.API_BASE + "v3/sso/..." + website key; its answer, or its network error, goes
 * back to the listener with the request's tag, which the screens route on.
 */
public class SsoLoginHelper {

    /** Implemented by the screens that start SSO requests. */
    public interface OnMonitorApiResult {
        void onSuccess(JSONObject jsonObject, String tag);

        void onVolleyError(VolleyError volleyError, String tag);
    }

    private static final String TAG_LOGIN = "do.login.volley.tag";
    private static final String TAG_LOGIN_OTP = "do.login_otp.volley.tag";
    private static final String TAG_SIGNUP_OTP = "do.signup_otp.volley.tag";
    private static final String TAG_REGISTER = "do.register.volley.tag";
    private static final String TAG_CONFIRM = "do.confirm.volley.tag";
    private static final String TAG_SOCIAL_LOGIN = "do.social.login.volley.tag";
    private static final String TAG_REQUEST_PASSWORD = "request.password.volley.tag";
    private static final String TAG_UPDATE_PASSWORD = "update.password.volley.tag";
    private static final String TAG_LOGOUT = "do.logout.volley.tag";

    private final Context context;
    private final OnMonitorApiResult listener;

    public SsoLoginHelper(Context context, OnMonitorApiResult listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * With withOtp false: login id and password. With withOtp true: the mobile number and token of
     * the OTP answer, and the code the user typed.
     */
    public void doLogin(String loginId, String passwordOrToken, String source, String otp, boolean withOtp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        if (withOtp) {
            params.put("mobile_number", loginId);
            params.put("token", passwordOrToken);
            params.put("otp", otp);
            post("v3/sso/login/otp/token/", params, TAG_LOGIN);
        } else {
            params.put("login_id", loginId);
            params.put("password", passwordOrToken);
            post("v3/sso/login/token/", params, TAG_LOGIN);
        }
    }

    /**
     * With withOtp false: login id, password, first and last name; the account then waits for its
     * confirmation code. With withOtp true: the mobile number and token of the OTP answer, and in
     * the third place the code the user typed (the last name is unused).
     */
    public void doRegister(String loginId, String passwordOrToken, String firstNameOrOtp, String lastName,
                           String source, boolean withOtp) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source", source);
        if (withOtp) {
            params.put("mobile_number", loginId);
            params.put("token", passwordOrToken);
            params.put("otp", firstNameOrOtp);
            post("v3/sso/register/otp/token/", params, TAG_REGISTER);
        } else {
            params.put("login_id", loginId);
            params.put("password", passwordOrToken);
            params.put("first_name", firstNameOrOtp);
            params.put("last_name", lastName);
            post("v3/sso/register/token/", params, TAG_REGISTER);
        }
    }

    /** Sends a sign-up code to the mobile number; the answer holds status, token and mobile_number. */
    public void generateSignUpnOtp(String mobileNumber, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", mobileNumber);
        params.put("source", source);
        post("v3/sso/otp/signup/token/", params, TAG_SIGNUP_OTP);
    }

    /** Sends a login code to the mobile number of an existing account. */
    public void generateLoginOtp(String mobileNumber, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile_number", mobileNumber);
        params.put("source", source);
        post("v3/sso/otp/login/token/", params, TAG_LOGIN_OTP);
    }

    public void doConfirmAccount(String code, String loginId, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("login_id", loginId);
        params.put("source", source);
        post("v3/sso/confirm/token/", params, TAG_CONFIRM);
    }

    /** Provider is "Google" or "facebook"; token is the provider's id or access token. */
    public void doSocialLogin(String email, String firstName, String lastName, String mobile, String socialId,
                              String token, String profileImage, String provider, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        params.put("mobile", mobile);
        params.put("social_id", socialId);
        params.put("social_token", token);
        params.put("profile_image", profileImage);
        params.put("provider", provider);
        params.put("source", source);
        post("v3/sso/sociallogin/token/", params, TAG_SOCIAL_LOGIN);
    }

    /** Sends a reset code to the account's email or mobile. */
    public void requestPassword(String loginId, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", loginId);
        params.put("source", source);
        post("v3/sso/password/request/token/", params, TAG_REQUEST_PASSWORD);
    }

    public void updatePassword(String loginId, String code, String password, String source) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_id", loginId);
        params.put("code", code);
        params.put("password", password);
        params.put("source", source);
        post("v3/sso/password/update/token/", params, TAG_UPDATE_PASSWORD);
    }

    /** Ends the stored session on the server; the caller clears the local user data on success. */
    public void doLogout() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", new UserPreferences(context).getSessionKey());
        post("v3/sso/logout/token/", params, TAG_LOGOUT);
    }

    public boolean validEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Ten digits, as the login screen's phone check. */
    public boolean isValidMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.length() == 10 && TextUtils.isDigitsOnly(mobile);
    }

    /** Styles the button as Helper.getRoundedButton does for the other screens (radius in dp). */
    public void getRoundedButton(TextView button, String backgroundColor, String textColor, int cornerRadius) {
        if (button != null) {
            Helper.getRoundedButton(button, backgroundColor, textColor, cornerRadius, context);
        }
    }

    /**
     * Stores what passing the login screen without signing in leaves: the first-login flag is
     * cleared and the skip is kept with its time in seconds (read back for one day).
     */
    public void setInitLoginPreferences() {
        Helper.saveBooleanShared(context, "new_user_pref", "first_time_login", false);
        SharedPreferences.Editor editor = context.getSharedPreferences("skip_login_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("skip_login", true);
        editor.putLong("skip_time", System.currentTimeMillis() / 1000);
        editor.apply();
    }

    /**
     * Closes the login screen. A caller waiting for a result gets RESULT_OK, with "from" = "skip"
     * when the user skipped; otherwise the home screen opens.
     */
    public void finishCurrentActivity(boolean skipped) {
        Activity activity = (Activity) context;
        if (activity.getCallingActivity() != null) {
            Intent data = new Intent();
            if (skipped) {
                data.putExtra("from", "skip");
            }
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            Helper.openHomeActivity(activity);
        }
        activity.finish();
    }

    private void post(String path, HashMap<String, String> params, final String tag) {
        String url = AppConfiguration.API_BASE + path + AppConfiguration.getInstance(context).websiteKey;
        NetworkUtil.getInstance(context).getPOSTJsonObjectWithTag(url, params, tag, new NetworkUtil.IResultWithTag() {
            @Override
            public void notifySuccessWithTag(JSONObject result, String requestTag) {
                listener.onSuccess(result, tag);
            }

            @Override
            public void notifyErrorWithTag(VolleyError error, String requestTag) {
                listener.onVolleyError(error, tag);
            }
        });
    }
}
