/*
 * The constructor sets every field in one call, and this class never changes them afterwards. The
 * values sit in public fields with no getters, so the field names are the keys a field-mapping
 * writer would store them under.
 */
package com.ralvotor.whitelabel.entity;

/**
 * A feedback form submission with the device details, written as one child of the "feedbacks"
 * node of the realtime database.
 */
public class UserFeedback {

    public String appVersion;
    public String deviceId;
    public String deviceName;
    public String feedbackType;
    public String manufacturer;
    public String mobileNumber;
    public String osVersion;
    public String platform;
    public String resolution;
    public String message;
    public String email;

    /**
     * All eleven parameters are Strings, so a call that swaps two of them still compiles; callers
     * must keep this order. A null argument is stored as given.
     */
    public UserFeedback(String appVersion, String deviceId, String deviceName, String feedbackType, String manufacturer,
                        String mobileNumber, String osVersion, String platform, String resolution, String message, String email) {
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.feedbackType = feedbackType;
        this.manufacturer = manufacturer;
        this.mobileNumber = mobileNumber;
        this.osVersion = osVersion;
        this.platform = platform;
        this.resolution = resolution;
        this.message = message;
        this.email = email;
    }
}
