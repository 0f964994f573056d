/*
 * Shows popular news stories as swipeable cards in a ViewPager with a page indicator, and lets the
 * reader hear, share or bookmark the current story from the action bar. The list is requested over
 * the network with a URL built from the popular-news configuration; onResponse parses the JSON,
 * drops duplicates, inserts native-ad placeholders and then builds the adapter in setPager. Within
 * this class the only call to fetchPopularNews is in networkAvailable, which is served by the
 * ConnectivityReceiver registered in onResume and unregistered in onPause. Text-to-speech state
 * (speaking, selectedPage, ttsSequence) is shared between the engine callbacks, the pager listener
 * and the menu, and it is kept consistent through stopSpeaking.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.mangalamonline.app.R;
import com.rd.PageIndicatorView;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PopularNewsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.TtsConfig;
import com.ralvotor.whitelabel.mvp.PermissionDescriptionDialog;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityReceiver;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopularNewsActivity extends BaseActivity implements ConnectivityReceiver.ConnectionDetector,
        Response.Listener<JSONObject>, Response.ErrorListener,
        PermissionDescriptionDialog.PermissionDescriptionDialogListener {
    private Toolbar toolbar;
    /**
     * Set to this activity in initViews and passed wherever a Context is needed, so it is null
     * before initViews runs.
     */
    private PopularNewsActivity activityContext;
    private ViewPager viewPager;
    private RelativeLayout noInternetLayout;
    private TextView errorTextView;
    private TextView titleTextView;
    private ProgressBar progressBar;
    private PageIndicatorView pageIndicator;
    private LinearLayout inflatedLayout;
    /**
     * Filled by loadSpeakIcons and swapped onto speakMenuItem: speakIcon while idle, stopIcon
     * while speaking.
     */
    private Drawable speakIcon, stopIcon;
    private LinearLayout popularNewsLayout;
    private TextToSpeech textToSpeech;
    private TtsConfig ttsConfig;
    /**
     * Copied from the TTS config in loadTtsConfig and stays false when there is no config;
     * onCreateOptionsMenu uses it to show or hide the speak item.
     */
    private boolean ttsEnabled;
    /**
     * Makes the speak item act as a toggle: true means a tap stops speech, false means a tap
     * starts a new engine.
     */
    private boolean speaking;
    /**
     * Null until onCreateOptionsMenu runs, so the code that can run earlier (stopSpeaking) checks
     * it before use.
     */
    private MenuItem speakMenuItem;
    /**
     * Selected position reduced modulo the story count, so the page indicator never gets an index
     * past its count.
     */
    int pageIndex = 0;
    /**
     * Adapter position of the page last selected; the TTS onDone handler advances from it.
     */
    int selectedPage = 0;
    /**
     * Scroll state from the previous callback, kept so a drag followed by settling can be
     * detected.
     */
    int pageScrollState;
    private AppAdsConfig appAdsConfig;
    private ArrayList<NewsStory> stories = new ArrayList<>();
    private FeedWLDBHelper feedDbHelper;
    private CarouselPopularStoryPageAdapter pagerAdapter;
    private ConnectivityReceiver connectivityReceiver;
    private boolean nativeAdsEnabled;
    private boolean briefNativeAdsEnabled;
    private int nativeAdsCount;
    /**
     * Number of ad slots per step in insertNativeAds; the target for the next placeholder is
     * nativeAdsCount times this value past the previous one.
     */
    private int nativeAdInterval = 1;
    /**
     * Index of the last placeholder inserted, or 0 before any; the next target is measured from
     * it.
     */
    private int lastNativeAdPosition = 0;
    /**
     * Where the next insertNativeAds scan starts; it is set to the list size once no more
     * placeholders fit.
     */
    private int nativeAdScanIndex = 0;

    /**
     * Builds a new engine on each call, and the engine begins reading from its init callback, so a
     * tap on speak both creates the engine and starts speech.
     */
    private void initTextToSpeech() {

        // Releases any earlier engine first, so repeated taps never leave two engines alive.
        if (textToSpeech != null)
            textToSpeech.shutdown();
        textToSpeech = new TextToSpeech(PopularNewsActivity.this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // ttsConfig is non-null here, because the speak item is only visible when
                    // loadTtsConfig found a config.
                    String lang = ttsConfig.getLanguage();
                    if (lang == null || TextUtils.isEmpty(lang))
                        lang = "hin";
                    // An empty language falls back to "hin"; the country is always "IND".
                    int result = textToSpeech.setLanguage(new Locale(lang, "IND", "variant"));
                    // When the language can't be used, the speak item is disabled and no listener
                    // is set, so nothing is spoken.
                    if (result == TextToSpeech.LANG_MISSING_DATA ||
                            result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        WLLog.e("TTS", "Language is not supported");
                        speakMenuItem.setEnabled(false);
                    } else {

                        // Utterance callbacks arrive off the UI thread, so each handler posts its
                        // view work through runOnUiThread.
                        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                            @Override
                            public void onStart(String utteranceId) {

                            }

                            @Override
                            public void onDone(String utteranceId) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Resets the speaking flag and icon before moving on;
                                        // speakCurrentStory sets them again for the next page.
                                        stopSpeaking();
                                        // Moves to the next page without animation, so the scroll
                                        // listener does not treat it as a user swipe. ttsSequence
                                        // counts pages read in this run and resets to 1 after
                                        // the last page has been read.
                                        boolean hasNext = selectedPage + 1 < stories.size();
                                        // speakCurrentStory reads viewPager.getCurrentItem(), so
                                        // the page has to change before it is called. Example:
                                        // selectedPage 2 of 5 stories moves to page 3 and reads
                                        // it.
                                        viewPager.setCurrentItem(selectedPage + 1, false);
                                        ttsSequence++;
                                        if (hasNext)
                                            speakCurrentStory();
                                        else ttsSequence = 1;
                                    }
                                });
                            }

                            @Override
                            public void onError(String utteranceId) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopSpeaking();
                                        // Rebuilds the menu so onPrepareOptionsMenu reloads the
                                        // icons after the failed utterance.
                                        invalidateOptionsMenu();
                                        showMessage("Text to speech is not available for this story");
                                    }
                                });
                            }
                        });
                        // Enabled only once the language is accepted and the listener is in place;
                        // the reading then starts at the current page.
                        speakMenuItem.setEnabled(true);
                        speakCurrentStory();
                    }
                } else {
                    // Each failure status gets its own message, and the speak item is disabled
                    // either way.
                    if (status == TextToSpeech.ERROR) {
                        showMessage("To hear this story, please enable Google Text To Speech Engine. To enable/update this, go to Settings > All Apps > Google Text-to-speech Engine");
                    } else if (status == TextToSpeech.ERROR_NETWORK_TIMEOUT) {
                        showMessage("Network Timeout");
                    } else {
                        showMessage("Some thing went wrong");
                    }
                    speakMenuItem.setEnabled(false);
                    WLLog.e("TTS", "Initialization Failed");
                }
            }
        });
    }

    /**
     * Binds views, toolbar and status bar, and reads the ad flags; it must run first in onCreate
     * because activityContext and the views are set here.
     */
    private void initViews() {
        activityContext = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        connectivityReceiver = new ConnectivityReceiver(activityContext);
        progressBar = findViewById(R.id.progress_bar);
        errorTextView = (TextView) findViewById(R.id.errorTV);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        inflatedLayout = findViewById(R.id.inflatedLL);
        popularNewsLayout = (LinearLayout) findViewById(R.id.popularNewsLinearLayout);
        noInternetLayout = (RelativeLayout) findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        applyStatusBarColor();
        toolbar.getOverflowIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        titleTextView.setText(AppConfiguration.getInstance(this).platFormConfig.featuresConfig.popularNewsConfig.getTitle());

        // With no network the spinner is hidden and the no-internet layout is shown at once.
        if (!Helper.isNetworkAvailable(activityContext)) {
            progressBar.setVisibility(View.GONE);
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        // Any gap in the config chain throws into the catch, which leaves all ad flags false or 0,
        // so insertNativeAds does nothing.
        try {
            appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
            if (appAdsConfig != null && appAdsConfig.isStatus()) {
                FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
                if (feedsAdsConfig != null && feedsAdsConfig.status) {
                    nativeAdsEnabled = feedsAdsConfig.nativeAdsEnabled;
                    NativeAdConfig briefNativeAdConfig = feedsAdsConfig.briefNativeAdConfig;
                    if (briefNativeAdConfig != null) {
                        briefNativeAdsEnabled = briefNativeAdConfig.getNativeAdsEnabled();
                        nativeAdsCount = briefNativeAdConfig.getNativeAdsCount();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts "nativeAds" placeholder stories into the list in place. Example with nativeAdsCount
     * 3, interval 1 and 10 stories: the first target is 3 (no +1 while lastNativeAdPosition is 0),
     * then 3+3+1=7, then 3+7+1=11, then 15 is at least the size of 13, so the scan stops with ads
     * at 3, 7 and 11.
     */
    private void insertNativeAds(int position) {
        if (!nativeAdsEnabled || !briefNativeAdsEnabled) return;
        // A count of zero or below would place every ad at the front, so no placeholder is
        // inserted at all.
        if (nativeAdsCount <= 0) return;
        ArrayList<NewsStory> storyList = stories;
        // Each insert grows the list by one as the index advances by one, so the loop ends through
        // the break on an out-of-range target.
        for (int nativeInsertIndex = nativeAdScanIndex; nativeInsertIndex < storyList.size(); nativeInsertIndex++) {
            int targetPosition = nativeAdsCount * nativeAdInterval + lastNativeAdPosition;
            // After the first ad, the +1 skips over the ad just inserted, so every later gap holds
            // nativeAdsCount stories.
            if (lastNativeAdPosition > 0) targetPosition++;
            if (targetPosition >= storyList.size()) {
                // Later calls start their scan at the end, so placeholders already placed are not
                // inserted again.
                nativeAdScanIndex = storyList.size();
                break;
            }
            lastNativeAdPosition = targetPosition;
            NewsStory adsPlaceHolder = new NewsStory(activityContext);
            adsPlaceHolder.postType = "nativeAds";
            storyList.add(lastNativeAdPosition, adsPlaceHolder);
        }
        stories = storyList;
    }

    /**
     * Records the failure in analytics and shows the no-internet layout; the "no popular post"
     * text is set only when the network is up, so offline the layout keeps its own text.
     */
    private void showEmptyState() {
        AnalyticsHelper.getInstance(activityContext).trackPopularPostEvent("fail");
        noInternetLayout.setVisibility(View.VISIBLE);
        if (Helper.isNetworkAvailable(activityContext)) {
            errorTextView.setText("No popular post to show.");
        }
    }

    /**
     * The result is delivered to onResponse or onErrorResponse, since this activity is passed as
     * both listeners.
     */
    private void fetchPopularNews() {
        if (Helper.isNetworkAvailable(this)) {
            noInternetLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            PopularNewsConfig popularNewsConfig = null;
            try {
                // If the config can't be read, popularNewsConfig stays null and no request is
                // sent, so the spinner stays visible.
                popularNewsConfig = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.popularNewsConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (popularNewsConfig != null) {
                // Example: count 10 and duration 7 give a URL ending in "/record/10/duration/7"
                // after the website key.
                String popularPostUrl = AppConfiguration.POPULAR_POST_URL + AppConfiguration.getInstance(this).websiteKey + "/record/" + popularNewsConfig.getCount() + "/duration/" + popularNewsConfig.getDuration();
                boolean isSourceEnabled = false;
                if (AppConfiguration.getInstance(activityContext).platFormConfig.featuresConfig != null) {
                    isSourceEnabled = AppConfiguration.getInstance(activityContext).platFormConfig.featuresConfig.isNewsSource();
                }

                String sourceString = "";
                // The source filter is added only when the feature is on and the parser returns a
                // value; it is then appended as "/sources/" plus the hyphen-joined list.
                if (isSourceEnabled) {
                    NewsSourceDataParser sourceDataParser = new NewsSourceDataParser(activityContext);
                    String sources = sourceDataParser.getHyphenSeparatedValue();
                    if (Helper.isContainValue(sources)) {
                        sourceString = "/sources/" + sources;
                    }
                }
                if (Helper.isContainValue(sourceString)) {
                    popularPostUrl = popularPostUrl + sourceString;
                }
                NetworkUtil.getInstance(activityContext).ObjectRequest(popularPostUrl, this, this, false, false);
            }
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Attaches the adapter built in setPager and wires the indicator and speech to page changes;
     * it has to run after pagerAdapter and the views are set.
     */
    private void bindPager() {

        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setVisibility(View.VISIBLE);
        // The count includes ad placeholders, because insertNativeAds runs before this.
        pageIndicator.setCount(stories.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Kept for the TTS onDone handler, which moves on from this position.
                selectedPage = position;
                pageIndex = position % stories.size();
                pageIndicator.setSelection(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // a user swipe stops the running speech
                if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                    stopSpeaking();
                    ttsSequence = 1;
                }
                // Stored for the next callback. A programmatic setCurrentItem never enters
                // DRAGGING, so the TTS page turns don't stop speech.
                pageScrollState = state;
            }
        });
    }


    public void BookmarksButtonTapped() {
        Intent intent = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        // Opens the bookmarks list with request code 1.
        startActivityForResult(intent, 1);
    }


    @Override
    public void networkAvailable() {
        // Fetches only while the list is empty, so reconnects after a load don't request or append
        // again.
        if (stories == null || stories.size() <= 0)
            fetchPopularNews();
    }

    @Override
    public void networkUnavailable() {
    }


    /**
     * Same action as BookmarksButtonTapped, in a form that takes the clicked View.
     */
    public void onSavedArticleTapped(View view) {
        BookmarksButtonTapped();
    }

    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
    }

    @Override
    public void onBackPressed() {
        // When this is the only activity in its task, the home activity is started before the
        // normal back handling finishes this one.
        if (this.isTaskRoot()) {
            Helper.openHomeActivity(this);
        }
        super.onBackPressed();
    }

    @Override
    public void setBackButton() {
        super.setBackButton(-1, R.drawable.ic_dialog_close_dark);
    }


    /**
     * Shares the current page unless it is an ad placeholder; only the ShareImageIntent
     * constructor is called and the instance is not stored.
     */
    private void shareCurrentStory() {
        int currentSelectedPosition = viewPager.getCurrentItem();
        NewsStory newsStory = stories.get(currentSelectedPosition);
        if (newsStory != null && !newsStory.getPostType().equalsIgnoreCase("nativeAds")) {
            ShareImageIntent shareImageIntent = new ShareImageIntent(activityContext, stories.get(currentSelectedPosition), inflatedLayout, "");
        }
    }

    /**
     * Counts pages read in the current TTS run: onDone raises it, and a user swipe or the end of
     * the list sets it back to 1.
     */
    int ttsSequence = 1;

    /**
     * Reads the title and then the excerpt, with the HTML markup removed, of the current page. If
     * the excerpt is null nothing is queued, so no onDone follows and a running sequence ends
     * there.
     */
    private void speakCurrentStory() {
        try {
            if (viewPager != null && stories != null && stories.size() > 0 && textToSpeech != null) {
                int curIndex = viewPager.getCurrentItem();
                String descriptionText = stories.get(curIndex).getExcerpt();
                String titletext = stories.get(curIndex).getTitle();
                Spanned timesText = null;
                if (descriptionText != null) {
                    // FROM_HTML_MODE_LEGACY exists only from API 24 on; older devices use the
                    // one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        timesText = Html.fromHtml(descriptionText, Html.FROM_HTML_MODE_LEGACY);
                    else
                        timesText = Html.fromHtml(descriptionText);
                }
                if (timesText != null) {
                    HashMap<String, String> myHashAlarm = new HashMap();
                    // An utterance ID is needed for the progress listener to get onDone and
                    // onError; the same ID is used for every story.
                    myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "utteranceId");
                    // QUEUE_FLUSH drops whatever is still queued, so only the new story is spoken.
                    textToSpeech.speak(titletext + "..." + timesText.toString(), TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                    speakMenuItem.setIcon(stopIcon);
                    speaking = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the storage permission is already granted; otherwise it shows an
     * explanation dialog whose positive click leads to requestStoragePermission.
     */
    public boolean writeExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(PopularNewsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        else {
            PermissionDescriptionDialog permissionDescriptionDialog = new PermissionDescriptionDialog(activityContext, "Access Storage", activityContext.getString(R.string.external_storage_permission_text));
            permissionDescriptionDialog.setListener(this);
            permissionDescriptionDialog.showPermissionDescription();
            permissionDescriptionDialog.show();

            return false;
        }
    }

    private void requestStoragePermission() {
        // Request code 112 is matched in onRequestPermissionsResult, which shares the story once
        // the permission is granted.
        ActivityCompat.requestPermissions(PopularNewsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
    }

    /**
     * Shows a Snackbar on the content view and falls back to a Toast if that throws.
     */
    private void showMessage(String message) {
        try {
            Snackbar.make(activityContext.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Can run before the engine or the menu exist (for example from onPause), hence the null
     * checks.
     */
    private void stopSpeaking() {
        speaking = false;
        if (textToSpeech != null)
            textToSpeech.stop();
        if (speakMenuItem != null)
            speakMenuItem.setIcon(speakIcon);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_news);
        // initViews has to come first, since it sets activityContext, which loadTtsConfig and the
        // analytics calls use.
        initViews();
        loadTtsConfig();
        try {
            AnalyticsHelper.getInstance(activityContext).trackPageView("PopularPostView", activityContext);
            Bundle extras = getIntent().getExtras();
            Helper.setTargetedNotificationTapAnalytics(activityContext, extras, "popular_news");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_popular_post, menu);
        // Saved for the TTS code to enable, disable and swap icons on.
        speakMenuItem = menu.findItem(R.id.action_speak);
        if (ttsEnabled) {
            speakMenuItem.setVisible(true);
            loadSpeakIcons();
            speakMenuItem.setIcon(speakIcon);
        } else {
            speakMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Captures the view's drawing cache as a new Bitmap, turning the cache on only for the copy.
     */
    public static Bitmap getScreenShot(View view) {
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the engine; stopSpeaking in onPause and onStop only stops playback.
        if (textToSpeech != null)
            textToSpeech.shutdown();
    }


    /**
     * Builds the card style and adapter from the current story list; placeholders go in first so
     * the adapter and the indicator see the final list.
     */
    private void setPager() {
        insertNativeAds(0);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        pageIndicator = findViewById(R.id.pageIndicatorView);
        viewPager = (ViewPager) findViewById(R.id.popularNewsViewPager);
        CardConfig cardConfig = new CardConfig();
        // Colors follow the selected theme: light text on black cards for dark, dark text on white
        // cards otherwise.
        if (Helper.getInstance().checkIfDarkThemeIsSelectedOrNot(activityContext)) {
            cardConfig.cardBgColor = "#000000";
            cardConfig.titleFontColor = "#ffffff";
            cardConfig.excerptFontColor = "#ffffff";
        } else {
            cardConfig.cardBgColor = "#ffffff";
            cardConfig.titleFontColor = "#000000";
            cardConfig.excerptFontColor = "#000000";
        }
        // Each card takes the full display height.
        cardConfig.height = displaymetrics.heightPixels;
        cardConfig.isExcerptEnable = true;
        cardConfig.isDateLabelEnable = true;
        // Only margin indexes 0 and 2 are set here; the others keep their CardConfig values.
        cardConfig.margin[0] = 10;
        cardConfig.margin[2] = 10;
        cardConfig.excerptFontSizeiPhone = 13f;
        cardConfig.titleFontSizeiPhone = 18f;
        cardConfig.bylineFontSizeiPhone = 12f;
        cardConfig.cardTypeForiPhone = "imageThenTitle";
        pagerAdapter = new CarouselPopularStoryPageAdapter(activityContext, stories, popularNewsLayout, cardConfig, R.layout.popular_news_card, getSupportFragmentManager());

        bindPager();

    }

    /**
     * Bookmarks the current page unless the list is empty or the page is an ad placeholder, and
     * checks by postId so a story is not stored twice.
     */
    private void bookmarkCurrentStory() {
        if (stories == null || stories.size() == 0) {
            Toast.makeText(activityContext, "No post to bookmark", Toast.LENGTH_SHORT).show();
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        NewsStory newsStory = stories.get(currentIndex);
        if (newsStory != null && !newsStory.getPostType().equalsIgnoreCase("nativeAds")) {
            feedDbHelper = FeedWLDBHelper.getFeedWLDBHelperInstance(activityContext);
            if (feedDbHelper.checkIfBookmarked(stories.get(currentIndex).postId))
                Toast.makeText(activityContext, "Already in bookmarks", Toast.LENGTH_SHORT).show();
            else {
                Toast.makeText(activityContext, "Added to bookmarks", Toast.LENGTH_SHORT).show();
                feedDbHelper.addToBookmarked(stories.get(currentIndex));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_speak) {
            // Toggles speech: a new engine is built when idle, and its init callback starts
            // reading.
            if (speaking)
                stopSpeaking();
            else initTextToSpeech();
            return true;
        } else if (id == R.id.share) {
            if (stories == null || stories.size() == 0) {
                Toast.makeText(activityContext, "No post to share", Toast.LENGTH_SHORT).show();
            } else {
                shareCurrentStory();
            }
            return true;
        } else if (id == R.id.save) {
            bookmarkCurrentStory();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * mutate() gives each drawable its own state, so the white tint doesn't change other users of
     * the same resources.
     */
    private void loadSpeakIcons() {

        speakIcon = activityContext.getResources().getDrawable(R.drawable.speak);
        stopIcon = activityContext.getResources().getDrawable(R.drawable.stop);
        int color = getResources().getColor(R.color.white);
        speakIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        stopIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopSpeaking();
        // Paired with the register in onResume, so the receiver is registered only while the
        // activity is in the foreground.
        activityContext.unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also stops speech here, in case the activity stops while the engine is still reading.
        stopSpeaking();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reloads the icons each time the menu is prepared, for example after
        // invalidateOptionsMenu.
        loadSpeakIcons();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDialogPositiveClick() {
        requestStoragePermission();
    }

    @Override
    public void onDialogNegativeClick() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 is the code used in requestStoragePermission; any other request is left to the base
        // class.
        if (requestCode == 112) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareCurrentStory();
            } else {
                Toast.makeText(this, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Hidden first, so the spinner goes away on both the success path and the failure path.
        progressBar.setVisibility(View.GONE);
        // Stories are shown only when "status" is true and "data" is a non-empty array; every
        // other case leads to the empty state.
        if (response != null && response.optBoolean("status")) {
            if (response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {

                try {
                    JSONArray newsStoryJSONArray = response.optJSONArray("data");
                    for (int i = 0; i < (newsStoryJSONArray.length()); i++) {
                        JSONObject storyJSONObject = newsStoryJSONArray.optJSONObject(i);
                        NewsStory story = new NewsStory(storyJSONObject);
                        // Skips a story already in the list gathered so far.
                        if (Helper.containsStory(stories, story)) continue;
                        stories.add(story);
                    }
                    // Builds a new adapter over the full list on each successful response.
                    setPager();
                    AnalyticsHelper.getInstance(activityContext).trackPopularPostEvent("success");
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState();
                }
            } else {
                showEmptyState();
            }
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        showEmptyState();
    }

    private void loadTtsConfig() {

        try {
            // Any gap in the config chain leaves ttsConfig null, so ttsEnabled stays false and the
            // speak item is hidden.
            ttsConfig = AppConfiguration.getInstance(activityContext).platFormConfig.featuresConfig.ttsConfig;
        } catch (Exception e) {
            ttsConfig = null;
            e.printStackTrace();
        }
        if (ttsConfig != null) {
            ttsEnabled = ttsConfig.isEnable();
            ttsConfig.getLanguage();
        }
    }

}
