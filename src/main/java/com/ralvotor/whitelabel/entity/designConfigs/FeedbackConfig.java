package com.ralvotor.whitelabel.entity.designConfigs;

/** type "email" sends feedback by mail, any other opens the feedback form with these titles. */
public class FeedbackConfig {
    public String type;
    public String titleFromUserRating;
    public String titleFromSettings;
}
