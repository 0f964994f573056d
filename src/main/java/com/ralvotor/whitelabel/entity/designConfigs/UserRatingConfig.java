package com.ralvotor.whitelabel.entity.designConfigs;

import java.io.Serializable;

/** Asking for a rating: isShowPopup shows stars, otherwise a thumbs up/down choice. */
public class UserRatingConfig implements Serializable {
    public boolean isShowPopup;
}
