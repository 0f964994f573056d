package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clips;

/**
 * Text built for sharing.
 */
public class TextHelper {

    /**
     * The link shared for an e-paper clip: the clip's own share URL, or the app's store page when
     * the clip has none.
     */
    public static String getClipShareUrl(Clips clip, Context context) {
        if (clip != null && !TextUtils.isEmpty(clip.getShareUrl()))
            return clip.getShareUrl();
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
