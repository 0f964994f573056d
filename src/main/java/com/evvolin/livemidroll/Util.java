package com.evvolin.livemidroll;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/*Screen helpers for the player views*/
public class Util {

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /*Full screen width and a 16:9 height, e.g. 1080 px wide gives 607 px high*/
    public static void setPlayerHeightWidth169RatioFullWidth(View view) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = width * 9 / 16;
        view.setLayoutParams(params);
    }
}
