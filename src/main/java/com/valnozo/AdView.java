package com.valnozo;

import android.content.Context;

import com.google.android.gms.ads.admanager.AdManagerAdView;

/*
 * Custom banner ad view: a Google Ad Manager banner
 * */
public class AdView extends AdManagerAdView {

    public AdView(Context context) {
        super(context);
    }
}
