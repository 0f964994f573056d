package com.ralvotor.whitelabel.entity;

/**
 * The consent line of the sign-up form: label contains wordForTerm and wordForPrivacy, which link
 * to termsUrl and policyUrl.
 */
public class TermsAndConditionsConfig {
    public String label;
    public String wordForTerm;
    public String wordForPrivacy;
    public String termsUrl;
    public String policyUrl;
    public boolean isCheckBoxMandatory;
    /** "left", "center" or "right". */
    private String lGravity;

    public String getlGravity() {
        return lGravity;
    }
}
