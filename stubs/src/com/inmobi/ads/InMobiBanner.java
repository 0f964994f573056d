// Stand-in for com.inmobi.ads.InMobiBanner (InMobi SDK, not served): a banner view. There is no ad server: a load
// ends in onAdLoadFailed (no fill) on the main thread, after load() returns, and the banner stays empty.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.BannerAdEventListener;

public final class InMobiBanner extends RelativeLayout {
    private BannerAdEventListener listener;
    private AnimationType animationType;
    private int widthDp;
    private int heightDp;

    public InMobiBanner(Context context, long placementId) throws SdkNotInitializedException {
        super(context);
    }

    public enum AnimationType {
        ANIMATION_OFF
    }

    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** The banner size in dp. */
    public void setBannerSize(int widthInDp, int heightInDp) {
        this.widthDp = widthInDp;
        this.heightDp = heightInDp;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
