package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Shares a story with a picture of its card (shareLayout); the picture is kept in the device's
 * gallery. Creating the object starts the share.
 */
public class ShareImageIntent {

    public ShareImageIntent(Context context, NewsStory story, LinearLayout shareLayout, String shareVia) {
        this(context, story, shareLayout, shareVia, false, null);
    }

    /**
     * With showSavedMessage, the message (when given) tells the user the card was saved.
     */
    public ShareImageIntent(Context context, NewsStory story, LinearLayout shareLayout, String shareVia, boolean showSavedMessage, String message) {
        if (!(context instanceof Activity) || story == null)
            return;
        Helper.sharePost(story, (Activity) context, shareLayout, shareVia);
        if (showSavedMessage && Helper.isContainValue(message))
            Helper.showToast(context, message);
    }
}
