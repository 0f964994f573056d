package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.SsoFields.SsoField;

/** The profile screen of a signed-in user and which of its fields it shows. */
public class FormProfileConfig {
    private boolean profileEnable;
    public SsoField firstName;
    public SsoField lastName;
    public SsoField phoneNumber;
    public SsoField gender;
    public SsoField dob;
    public SsoField country;
    public SsoField about;
    public SsoField saveButton;

    public boolean isProfileEnable() {
        return profileEnable;
    }
}
