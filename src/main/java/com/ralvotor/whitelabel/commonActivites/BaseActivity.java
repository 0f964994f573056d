/*
 * Base activity that the app's screens extend to share theming, locale, consent and analytics
 * behaviour. onCreate picks a text color and tints the status bar from the app's Design config,
 * attachBaseContext swaps in a saved locale, and setSupportActionBar recolors the toolbar title
 * and back arrow once a toolbar is attached. onResume and onRestart register the activity as the
 * application's current one, and onDestroy clears that only if it still points here. gdprConsent
 * refreshes consent through the User Messaging Platform and, when ads consent is withheld,
 * replaces the ads config with a fixed default.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.Design;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.ContextUtils;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /**
     * Copied from the application's static field in onCreate; when it is null the pause and resume
     * hooks skip analytics entirely.
     */
    private MobileAnalyticsManager analyticsManager;
    private WhitelabelApplication whitelabelApplication;
    /**
     * Set in onCreate to black or white by applyTheme; stays 0 if the design config is missing or
     * applying it throws.
     */
    public int color;
    /**
     * When true, setBackButton runs on toolbar attach, onResume and onRestart, so a subclass
     * wanting its own up indicator must set it false before those calls.
     */
    public boolean isBackButton = true;
    /**
     * Assigned only in gdprConsent; handleConsentFormResult reads it, so consent callbacks depend
     * on gdprConsent having run first.
     */
    private ConsentInformation consentInformation;

    /**
     * Clears the application's current activity only when it is still this instance, so a newer
     * activity that already registered itself in onResume is not wiped when an older one is
     * destroyed.
     */
    private void unregisterCurrentActivity() {
        if (whitelabelApplication != null) {
            try {
                if (this.equals(whitelabelApplication.getCurrentActivity())) {
                    whitelabelApplication.setCurrentActivity(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fixed ads config where every section has "s" set to 0 and empty strings, and
     * installs it on the platform config. If a JSONException occurs it is printed and the existing
     * config is left unchanged.
     */
    private void applyDefaultAdsConfig() {
        try {
            JSONObject appAdsConfig = new JSONObject();
            JSONObject epaper = new JSONObject();
            epaper.put("s", 0);
            epaper.put("b", "");
            epaper.put("m", "");
            epaper.put("i", "");


            JSONObject feedAds = new JSONObject();
            feedAds.put("s", 0);
            feedAds.put("b", "");
            feedAds.put("m", "");
            feedAds.put("i", "");

            JSONObject nativeAdsConfig = new JSONObject();
            nativeAdsConfig.put("s", 0);
            JSONObject mob = new JSONObject();
            mob.put("adunit", "");
            mob.put("h", 300);
            mob.put("w", 320);
            nativeAdsConfig.put("mob", mob);

            // The native config is nested inside the feed section, not placed at the top level.
            feedAds.put("nativeAdsConfig", nativeAdsConfig);

            appAdsConfig.put("i_swipe_count", 4);
            appAdsConfig.put("epaper", epaper);
            appAdsConfig.put("feed", feedAds);
            // Replaces whatever ads config the platform config held before.
            AppConfiguration.getInstance().platFormConfig.setAppAdsConfig(new AppAdsConfig(appAdsConfig));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the consent form closes or is not needed; a form error is only logged and
     * processing continues with the current consent state.
     */
    private void handleConsentFormResult(FormError formError) {
        if (formError != null) {
            Log.e("TAGGGG", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        Log.d("TAG", "gdprConsentt: " + consentInformation.canRequestAds());

        // The stored flag defaults to true. Example: stored true, user declines so canRequestAds
        // is false with status OBTAINED, so false is saved and defaults applied. If the user later
        // accepts, true is saved but the default ads config is not undone here.
        if (Helper.getBooleanShared(this, BaseActivity.class.getName(), "userConsent", true) != consentInformation.canRequestAds() &&
                consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            Helper.saveBooleanShared(this, BaseActivity.class.getName(), "userConsent", consentInformation.canRequestAds());
            if (!consentInformation.canRequestAds()) {
                Log.d("TAG", "gdprConsent: disable" + consentInformation.canRequestAds());
                applyDefaultAdsConfig();
            }
        }
    }

    // used for the actual gdpr consent form
    private void showConsentForm() {
        Log.d("TAG", "gdprConsent: ");
        BaseActivity activity = this;
        // The platform shows the form only when consent is required; the callback runs in both
        // cases.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,
                formError -> {
                    handleConsentFormResult(formError);
                });
    }

    private static void logConsentFormError(FormError formError) {
        Log.w("TAG", String.format("%s: %s",
                formError.getErrorCode(),
                formError.getMessage()));
    }

    private void applyTheme(Design design) {
        // Color becomes black when the toolbar is white or the package matches one of two
        // hard-coded names, otherwise white. A null toolbarColor throws here, which onCreate
        // catches, skipping the status bar step too.
        if ((design != null && design.toolbarConfig != null &&
                design.toolbarConfig.toolbarColor.equalsIgnoreCase("#FFFFFF")) || getPackageName().equalsIgnoreCase("com.sakshi.epaper") ||
                getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            setTheme(R.style.AppThemeMaterialDark);
            color = Color.BLACK;
        } else {
            setTheme(R.style.AppThemeMaterialDark);
            color = Color.WHITE;
        }
    }

    private void applyStatusBarColor(Design design) {
        // The system-bar flag is needed for setStatusBarColor to take effect; below Lollipop
        // nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[] hsv = new float[3];
            int toCol;
            if (design != null && design.toolbarConfig != null) {
                Color.colorToHSV(Color.parseColor(design.toolbarConfig.toolbarColor), hsv);
                // Darkens the toolbar color to 80% brightness, e.g. #FFFFFF has value 1.0, becomes
                // 0.8, giving 204 per channel, #CCCCCC.
                hsv[2] *= 0.80f; // value component
                toCol = Color.HSVToColor(hsv);
                // One hard-coded package gets a fixed status bar color instead of the derived
                // shade.
                if (getPackageName().equalsIgnoreCase("com.abn.jyothy")) {
                    window.setStatusBarColor(Color.parseColor("#052822"));
                } else {
                    window.setStatusBarColor(toCol);
                }
            }
        }
    }

    /**
     * The caller checks design and toolbarConfig, so categoryLabelFontColor must parse.
     */
    private void applyToolbarTitleColor(Design design) {
        // Skipped when no action bar or title exists; the span covers the whole title so every
        // character takes the configured color.
        if (getSupportActionBar() != null && getSupportActionBar().getTitle() != null) {
            Spannable title = new SpannableString(getSupportActionBar().getTitle());
            title.setSpan(new ForegroundColorSpan(Color.parseColor(design.toolbarConfig.categoryLabelFontColor)), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Runs before onCreate, so the saved language must be applied here for resources to resolve in
     * it; a missing or empty preference keeps the system locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = newBase;
        String langCode = Helper.getStringShared(newBase, "locale_pref", "current_locale");
        if (langCode != null && !langCode.isEmpty()) {
            Locale locale = new Locale(Helper.getStringShared(newBase, "locale_pref", "current_locale"));
            context = ContextUtils.updateLocale(newBase, locale);
        }
        super.attachBaseContext(context);
    }

    /**
     * requestConsentInfoUpdate is asynchronous: on success the form flow runs, on failure the
     * error is only logged.
     */
    public void gdprConsent() {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("35FAC112AA69C1347424EFF43F9F06B2")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    showConsentForm();
                },
                formError -> {
                    logConsentFormError(formError);
                });
        // Runs right away, independently of the callbacks, so a declined consent saved in an
        // earlier session reapplies the default ads config before the update completes.
        if (!Helper.getBooleanShared(this, BaseActivity.class.getName(), "userConsent", true)) {
            applyDefaultAdsConfig();
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the last activity in its task, home is opened first so back does not leave
        // the app; the slide animation mirrors the one used on entry.
        if (isTaskRoot()) {
            Helper.openHomeActivity(this);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.rw_slide_in_left, R.anim.rw_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception while reading or applying the design, including a color that fails to
            // parse, is swallowed so the screen still opens with default styling.
            Design design = AppConfiguration.getInstance(this).design;
            if (design != null) {
                applyTheme(design);
                applyStatusBarColor(design);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WhitelabelApplication application = (WhitelabelApplication) getApplicationContext();
        analyticsManager = WhitelabelApplication.mobileAnalyticsManager;
        overridePendingTransition(R.anim.rw_slide_in_right, R.anim.rw_slide_out_left);
        whitelabelApplication = (WhitelabelApplication) getApplicationContext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCurrentActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the analytics session and flushes queued events while the activity is leaving the
        // foreground.
        if (analyticsManager != null) {
            // Pauses the session
            analyticsManager.getSessionClient().pauseSession();

            // Submit pending events
            analyticsManager.getEventClient().submitEvents();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reapplies the back arrow and re-registers as current when returning from a stopped
        // state; onResume repeats both, so either path leaves the same state.
        if (isBackButton) {
            setBackButton();
        }

        try {
            if (whitelabelApplication != null) {
                whitelabelApplication.setCurrentActivity(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (isBackButton)
                setBackButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (analyticsManager != null) {
            // Resume the session
            analyticsManager.getSessionClient().resumeSession();
        }

        // Logs app activation only when the Facebook SDK is already initialized; otherwise the
        // step is skipped.
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.activateApp(getApplication());
        }

        if (whitelabelApplication != null) {
            whitelabelApplication.setCurrentActivity(this);
        }
    }

    public void setBackButton() {

        Drawable upArrow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
        } else {
            upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }

        // White is the default tint; a non-empty iconsColor overrides it, and missing config or a
        // color that fails to parse is caught, keeping white.
        int color = Color.parseColor("#ffffff");
        try {
            String toolbarColorCode = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
            if (toolbarColorCode != null && !TextUtils.isEmpty(toolbarColorCode)) {
                color = Color.parseColor(toolbarColorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        try {
            // Without an action bar this throws, and the exception is caught so the screen
            // continues without an arrow.
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Subclasses get title coloring and the back arrow just by attaching their toolbar; the
        // title is colored only at this moment, so later setTitle calls must recolor it
        // themselves.
        super.setSupportActionBar(toolbar);

        Design design = AppConfiguration.getInstance(this).design;
        if (design != null && design.toolbarConfig != null) {
            applyToolbarTitleColor(design);
        }
        if (isBackButton) {
            setBackButton();
        }
    }

    /**
     * Same arrow with a caller-chosen tint; a missing action bar is caught and ignored.
     */
    public void setBackButton(int color) {
        Drawable upArrow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha, null);
        } else {
            upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        }
        try {
            upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints any drawable resource as the up indicator; failures setting it are caught and printed.
     */
    public void setBackButton(int color, int resource) {
        Drawable upArrow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            upArrow = getResources().getDrawable(resource, null);
        } else {
            upArrow = getResources().getDrawable(resource);
        }
        try {
            upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
