package com.ralvotor.whitelabel.entity;

/** The fields and buttons of one SSO form (login, sign-up, verification, password reset). */
public class SsoFields {
    public SsoField userName;
    public SsoField password;
    public SsoField confirmPassword;
    public SsoField firstName;
    public SsoField lastName;
    public SsoField briefDescription;
    public SsoField signupButton;
    public SsoField forgotPassword;
    public SsoField redeemCoins;
    public SsoField otp;
    public SsoField resendOtp;
    public SsoField didNotReceiveOtp;
    public TermsAndConditionsConfig termsAndConditions;
    /** Whether the verification form offers to change the login id. */
    public boolean isChangeId;

    /** One field or button: its label and look, and for inputs what they accept. */
    public static class SsoField {
        public boolean isStatus;
        public boolean isMandatory;
        public String label;
        public String textColor;
        public String backgroundColor;
        public int btnCornerRadius;
        public float textSize;
        /** Link opened from the text; openNative 1 opens it in the app's web view. */
        public String link;
        public int openNative;
        /** Password pattern and the message shown when it doesn't match. */
        public String regex;
        public String errorMessage;
        public int minCharacterPwd;
        /** OTP length and "char" or "number" input. */
        public int length;
        public String inputType;
        /** What a login id may be: "email", "mobile" or "both". */
        private String validate;

        public boolean shouldValidateEmail() {
            return "email".equalsIgnoreCase(validate) || "both".equalsIgnoreCase(validate);
        }

        public boolean shouldValidateMobile() {
            return "mobile".equalsIgnoreCase(validate) || "both".equalsIgnoreCase(validate);
        }
    }
}
