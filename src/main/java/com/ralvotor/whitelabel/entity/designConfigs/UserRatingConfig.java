package com.ralvotor.whitelabel.entity.designConfigs;

/** Asking for a rating: isShowPopup shows stars, otherwise a thumbs up/down choice. */
public class UserRatingConfig {
    public boolean isShowPopup;
}
