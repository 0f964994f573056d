package com.ralvotor.whitelabel.FeedActivities.Adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The pulsing dot of a live story's label.
 */
public class LivePulseView extends View {

    public LivePulseView(Context context) {
        super(context);
    }

    public LivePulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades the dot out and back in, over and over, until the view is detached.
     */
    public void start() {
        if (getAnimation() != null && !getAnimation().hasEnded())
            return;
        AlphaAnimation pulse = new AlphaAnimation(1f, 0.2f);
        pulse.setDuration(700);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        startAnimation(pulse);
    }
}
