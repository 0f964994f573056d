package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.app.Application;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.google.android.gms.ads.MobileAds;
import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.log.WLLog;

/**
 * The application. It knows the activity in the foreground (BaseActivity registers itself on
 * resume) and starts the SDKs the loaded configuration asks for.
 */
public class WhitelabelApplication extends Application {
    private static final String TAG = WhitelabelApplication.class.getSimpleName();
    /**
     * Analytics are not rebuilt, so no session manager is ever created and this stays null.
     */
    public static MobileAnalyticsManager mobileAnalyticsManager;
    private static WhitelabelApplication instance;
    private Activity currentActivity;

    /**
     * The running application, for code that has no context of its own.
     */
    public static WhitelabelApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The toolbar's Iconify 2 icons come from the Material Design font module.
        Iconify.with(new MaterialModule());
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    /**
     * Runs once a configuration is loaded: starts the mobile ads SDK when the configuration turns
     * ads on.
     */
    public void initDependency() {
        try {
            if (AppConfiguration.getInstance(this).platFormConfig.appAdsConfig.isStatus()) {
                MobileAds.initialize(this);
                WLLog.d(TAG, "mobile ads initialised");
            }
        } catch (Exception e) {
            WLLog.d(TAG, "no ads configuration: " + e);
        }
    }
}
