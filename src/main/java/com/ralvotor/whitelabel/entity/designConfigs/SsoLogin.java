/*
 * Describes the sign-in through SSO: switches for the flow, the form of each screen, the Google
 * and Facebook logins and the profile screen. The only logic is LoginConfig.getMsgDetailsList,
 * which converts the stored Gson array into an org.json array; all other members are fields or
 * plain getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.google.gson.JsonArray;
import com.ralvotor.whitelabel.entity.SsoFields;

import org.json.JSONArray;

/** Sign-in of the app's users through the SSO API, with its forms and social logins. */
public class SsoLogin {
    private boolean ssoEnable;
    /** Sent to the SSO API as the source of the user. */
    public String ssoSource;
    /**
     * Private and read through isShouldHitApi, the way ssoEnable is read through isSsoEnable.
     */
    private boolean shouldHitApi;
    public boolean removeLogoutApi;
    public boolean isRalvotorAccount;
    public boolean isLoginWithOtp;
    public String tagLine;
    public FormConfig formConfig;
    public GoogleConfig googleConfig;
    public FacebookConfig facebookConfig;
    public FormProfileConfig formProfileConfig;

    public boolean isSsoEnable() {
        return ssoEnable;
    }

    /** Whether the session is checked with the API on start. */
    public boolean isShouldHitApi() {
        return shouldHitApi;
    }

    public FormProfileConfig getFormProfileConfig() {
        return formProfileConfig;
    }

    /**
     * Groups one config per screen; each may be null and the field sets are typed SsoFields under
     * a different name in each screen.
     */
    public static class FormConfig {
        public LoginConfig loginConfig;
        public SignupConfig signupConfig;
        public SkipConfig skipConfig;
        public SignupVerificationConfig signupVerificationConfig;
        public ForgotPasswordConfig forgotPasswordConfig;
        public ForgotPasswordOtpConfig forgotPasswordOtpConfig;
    }

    public static class LoginConfig {
        public String title;
        public String titleGravity;
        public float titleTextSize;
        public String tag;
        public boolean isLogoEnable;
        public boolean isFloatingHint;
        public SsoFields loginFields;
        /** Messages shown for API error codes: [{"status": code, "msg": text}]. */
        private JsonArray msgDetailsList;

        public JSONArray getMsgDetailsList() {
            try {
                // Converts by writing the Gson array to text and parsing it into a new org.json
                // array, so each call returns a separate copy; for example [{"status": 401, "msg":
                // "Wrong password"}] gives an array of length 1.
                return msgDetailsList == null ? null : new JSONArray(msgDetailsList.toString());
            } catch (Exception e) {
                // A parse failure also returns null, so a caller cannot tell it from a missing
                // list.
                return null;
            }
        }
    }

    public static class SignupConfig {
        public String tag;
        public boolean isLogoEnable;
        public SsoFields ssoFields;
    }

    public static class SkipConfig {
        public boolean isStatus;
        public String dialogTitle;
        public String dialogMessage;
    }

    public static class SignupVerificationConfig {
        public SsoFields signupVerificationFields;
    }

    public static class ForgotPasswordConfig {
        public SsoFields forgotPasswordFields;
    }

    public static class ForgotPasswordOtpConfig {
        public String message;
        public SsoFields forgotPasswordOtpFields;
    }

    public static class GoogleConfig {
        public boolean isStatus;
        public String label;
        /**
         * Client id used for the Google sign-in, read only when isStatus is true.
         */
        public String googleClientId;
    }

    public static class FacebookConfig {
        public boolean isStatus;
        public String label;
        public String emailMandatoryMsg;
    }
}
