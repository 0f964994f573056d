package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evvolin.activity.LiveTVFullScreenActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miretix.TimeAgoFormatter;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.AuthorPostsActivity;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguageModel;
import com.ralvotor.whitelabel.FeedActivities.DataHolder;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.ShortStory.ShortsActivity;
import com.ralvotor.whitelabel.ShortStory.WebStoryActivity;
import com.ralvotor.whitelabel.commonActivites.TornerenActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.localNews.LocationFilterActivity;
import com.ralvotor.whitelabel.localNews.LocationNewsActivity;
import com.ralvotor.whitelabel.mvp.MainAdapter;
import com.ralvotor.whitelabel.other.log.WLLog;
import com.ralvotor.whitelabel.other.myads.MyInterstitialAd;
import com.ralvotor.whitelabel.other.network.NetworkUtil;
import com.ralvotor.whitelabel.other.utilities.UserPreferences;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;
import com.ralvotor.whitelabel.unreadSection.UnreadNewsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers: preferences, network state, units, dates, the URLs of the configuration and the
 * menu, navigation to the app's screens, sharing, dialogs and small view styling.
 */
public class Helper {
    private static final String TAG = Helper.class.getSimpleName();
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** The first interstitial of a launch may come this long after the splash. */
    private static final long FIRST_INTERSTITIAL_DELAY_MILLIS = 30 * 1000L;
    /** Later interstitials are at least this far apart. */
    private static final long INTERSTITIAL_INTERVAL_MILLIS = 2 * 60 * 1000L;
    private static final String LANGUAGE_ID_KEY = "SELECTED_LANGUAGE_ID";
    private static final Helper instance = new Helper();
    private static boolean isCurrentPlayerCastPlayer;

    private Helper() {
    }

    public static Helper getInstance() {
        return instance;
    }

    // ----------------------------------------------------------------------------------------
    // Shared preferences: the file is the first String argument.

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void saveStringShared(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    /**
     * The stored text, or "" when nothing is stored.
     */
    public static String getStringShared(Context context, String fileName, String key) {
        String value = prefs(context, fileName).getString(key, "");
        return value == null ? "" : value;
    }

    public static void saveBooleanShared(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanShared(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    public static void saveLongShared(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).apply();
    }

    /**
     * The stored number, or 0 when nothing is stored.
     */
    public static long getLongShared(Context context, String fileName, String key) {
        return prefs(context, fileName).getLong(key, 0L);
    }

    /**
     * A story list stored as JSON under the key, or defValue when none is stored or it can't be
     * read.
     */
    public static ArrayList<NewsStory> getBadNewsShared(Context context, String fileName, String key, ArrayList<NewsStory> defValue) {
        String json = getStringShared(context, fileName, key);
        if (TextUtils.isEmpty(json))
            return defValue;
        try {
            ArrayList<NewsStory> stories = new Gson().fromJson(json, new TypeToken<ArrayList<NewsStory>>() {
            }.getType());
            return stories == null ? defValue : stories;
        } catch (RuntimeException e) {
            WLLog.e(TAG, "unreadable " + key + ": " + e);
            return defValue;
        }
    }

    // ----------------------------------------------------------------------------------------
    // Device, network and values

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True for a text with something other than blanks in it.
     */
    public static boolean isContainValue(String value) {
        return value != null && value.trim().length() > 0;
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The publisher chooser app (package com.ralvotor) lists the publishers' apps and has no feed
     * of its own, so push and ads setup are skipped for it.
     */
    public static boolean isNotPublisherApp(Context context) {
        return !"com.ralvotor".equalsIgnoreCase(context.getPackageName());
    }

    /**
     * Asking for the notification permission applies from Android 13 on.
     */
    public static boolean CheckForNotification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * The language code of the current locale, e.g. "en"; choosing a language switches the
     * locale.
     */
    public static String getCurrentLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static void setCurrentPlayerCastPlayer(boolean castPlayer) {
        isCurrentPlayerCastPlayer = castPlayer;
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpFromPx(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int convertSpToPixels(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static DisplayMetrics getScreenDisplay(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Where downloaded fonts are kept.
     */
    public static String getFontDirectoryPath(Context context) {
        return new File(context.getFilesDir(), "fonts").getAbsolutePath();
    }

    /**
     * Feeds ask for the lite story object on a metered connection and the full one otherwise.
     */
    public static String getFullOrLiteString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.isActiveNetworkMetered() ? "lite" : "full";
    }

    /**
     * True when a story with the same post id is already in the list (callers add a story only
     * when this is false).
     */
    public static boolean containsStory(ArrayList<NewsStory> stories, NewsStory story) {
        if (stories == null || story == null)
            return false;
        for (NewsStory item : stories) {
            if (item != null && TextUtils.equals(item.postId, story.postId))
                return true;
        }
        return false;
    }

    public static boolean isYouTubeUrl(String url) {
        if (!isContainValue(url))
            return false;
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.contains("youtube.com") || lower.contains("youtu.be");
    }

    /**
     * "N min read" at 200 words a minute, at least 1.
     */
    public static String getStoryReadTime(int wordCount) {
        int minutes = Math.max(1, Math.round(wordCount / 200f));
        return minutes + " min read";
    }

    /**
     * The text a story link is introduced with in shared messages.
     */
    public static String getApplicationLinkConstant(Context context) {
        return "Download the " + context.getApplicationInfo().loadLabel(context.getPackageManager()) + " app:";
    }

    /**
     * The device's public address as the configured service tells it (plain text, or JSON with an
     * "ip" key), or "" when it can't be had within 10 seconds.
     */
    public static String getPublicIPAddress(final String ipUrl) {
        if (!isContainValue(ipUrl))
            return "";
        final String[] result = {""};
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(ipUrl).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    StringBuilder body = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null)
                        body.append(line);
                    reader.close();
                    String text = body.toString().trim();
                    result[0] = text.startsWith("{") ? new JSONObject(text).optString("ip") : text;
                } catch (Exception e) {
                    WLLog.e(TAG, "public ip: " + e);
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }
            }
        });
        thread.start();
        try {
            thread.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    // ----------------------------------------------------------------------------------------
    // Dates

    /**
     * The time between two instants in the given unit, truncated.
     */
    public static long getDateDiff(long fromMillis, long toMillis, TimeUnit timeUnit) {
        return timeUnit.convert(toMillis - fromMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Whole days from now to the given instant: positive ahead, negative past, 0 within a day.
     */
    public static int getDateDiff(long millis) {
        return (int) ((millis - System.currentTimeMillis()) / DAY_MILLIS);
    }

    /**
     * The start of the date in the device's time zone, or 0 when it doesn't match the format.
     */
    public static long getTimeInMillisecondsFromDate(String date, String format) {
        try {
            Date parsed = new SimpleDateFormat(format, Locale.US).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Formats an epoch time given as text in seconds (or milliseconds), or "" when it isn't a
     * number.
     */
    public static String getDateStringFromTimeStamp(String timeStamp, String format) {
        try {
            long time = Long.parseLong(timeStamp.trim());
            if (time < 1_000_000_000_000L)
                time *= 1000L;
            return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "2024-03-05" (or "2024-03-05 10:20:00") as "05 Mar 2024"; other text is returned as it is.
     */
    public static String formatShortDateString(String date) {
        if (date == null)
            return "";
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date.trim());
            return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * The story's byline in the card's byline colour, then " | " and how long ago it was
     * published in the card's date colour; either part is left out when the story lacks it.
     */
    public static CharSequence getByLineAndDate(NewsStory story, CardConfig cardConfig, Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (isContainValue(story.byLine))
            appendColored(text, story.byLine, cardConfig.byLineColor);
        String timeAgo = null;
        try {
            timeAgo = TimeAgoFormatter.formatTimeAgo(Long.parseLong(story.dateString.trim()));
        } catch (Exception e) {
            // no usable date
        }
        if (timeAgo != null) {
            if (text.length() > 0)
                text.append(" | ");
            appendColored(text, timeAgo, cardConfig.dateFontColor);
        }
        return text;
    }

    private static void appendColored(SpannableStringBuilder builder, String part, String color) {
        int start = builder.length();
        builder.append(part);
        try {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // an unset or malformed colour keeps the view's colour
        }
    }

    // ----------------------------------------------------------------------------------------
    // API addresses

    /**
     * CONFIG_API + package name + "/version/" + app version, and "/language/" + the chosen
     * language's id once a language was chosen. The test package name and version of the
     * configuration replace the app's own when set. The server answers an out-of-date version
     * with error 1204.
     */
    public static String getConfigUrl(Context context) {
        String packageName = isContainValue(AppConfiguration.appTestPackageName)
                ? AppConfiguration.appTestPackageName : context.getPackageName();
        String version = AppConfiguration.versionName;
        if (!isContainValue(version)) {
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                version = "";
            }
        }
        String url = AppConfiguration.CONFIG_API + packageName + "/version/" + version;
        String languageId = getStringShared(context, ChooseLanguage.class.getName(), LANGUAGE_ID_KEY);
        if (isContainValue(languageId))
            url += "/language/" + languageId;
        return url;
    }

    /**
     * MENU_API + website key + "/lang/" + the current language code.
     */
    public static String getMenuUrl(Context context) {
        return AppConfiguration.MENU_API + AppConfiguration.getInstance(context).websiteKey + "/lang/" + getCurrentLanguageCode();
    }

    // ----------------------------------------------------------------------------------------
    // Languages

    /**
     * The languages the app can switch to, from "languages" of the stored configuration:
     * [{id, language_name, site_key, locale}]. Empty when there are none.
     */
    public static ArrayList<ChooseLanguageModel> getChangeLangaugeData() {
        ArrayList<ChooseLanguageModel> languages = new ArrayList<>();
        Context context = WhitelabelApplication.getInstance();
        if (context == null)
            return languages;
        try {
            JSONArray array = new JSONObject(getStringShared(context, "AppConfig", "AppConfigData")).optJSONArray("languages");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject language = array.optJSONObject(i);
                if (language != null)
                    languages.add(new ChooseLanguageModel(language.optString("id"), language.optString("language_name"),
                            language.optString("site_key"), language.optString("locale")));
            }
        } catch (Exception e) {
            WLLog.d(TAG, "no languages in the configuration");
        }
        return languages;
    }

    /**
     * Loads the configuration of the chosen language and reopens the home screen with it. The
     * language stays chosen for later launches; a failure leaves the current configuration.
     */
    public static void loadConfigurationOnChangeLangauge(final Activity activity, String languageId) {
        saveStringShared(activity, ChooseLanguage.class.getName(), LANGUAGE_ID_KEY, languageId);
        NetworkUtil.getInstance(activity).ObjectRequest(getConfigUrl(activity), response -> {
            JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
            if (data == null) {
                showToast(activity, "Unable to change the language, please try again");
                return;
            }
            saveStringShared(activity, "AppConfig", "AppConfigData", data.toString());
            AppConfiguration.getInstance(activity).setAppConfigurationData(data.toString());
            getInstance().refreshApp(activity);
            openHomeActivity(activity);
        }, error -> showToast(activity, "Unable to change the language, please try again"), false, true);
    }

    // ----------------------------------------------------------------------------------------
    // Navigation

    /**
     * Opens the home screen as the only screen of the task.
     */
    public static void openHomeActivity(Context context) {
        Intent intent = new Intent(context, MainActivityNewDesign.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the story screen on stories[position]; the list goes through DataHolder so the
     * screen can page through it. The result comes back under requestCode.
     */
    public static void openDetailPageWithResult(Activity activity, ArrayList<NewsStory> stories, int position, int requestCode,
                                                Category category, int currentPage, String referrer) {
        if (activity == null || stories == null)
            return;
        DataHolder.setData(stories);
        Intent intent = new Intent(activity, StoryDetailActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("category", category);
        intent.putExtra("currentPage", currentPage);
        intent.putExtra("story_referrer", referrer);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openDetailPageForSingleStory(Activity activity, NewsStory story, String referrer) {
        if (activity == null || story == null)
            return;
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(story);
        openDetailPageWithResult(activity, stories, 0, 2, null, 1, referrer);
    }

    /**
     * Opens the comments of a story; the launcher hears when the screen closes.
     */
    public static void openCommentActivity(Context context, NewsStory story, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(context, TornerenActivity.class);
        intent.putExtra("story", story);
        intent.putExtra("header", "comments");
        launcher.launch(intent);
    }

    /**
     * The e-paper shelf once the user has picked titles, the title picker before that.
     */
    public static void openEpaperModule(Activity activity) {
        boolean subscribed = getBooleanShared(activity, SubscribeEpaperCollection.class.getName(), "SUBSRIBED_FOR_EPAPPER", false);
        activity.startActivity(new Intent(activity, subscribed ? HomeActivity.class : SubscribeEpaperCollection.class));
    }

    /**
     * The e-paper title page of a volume.
     */
    public static void loadTitle(Volume volume, Context context) {
        Intent intent = new Intent(context, TitleDescriptionActivity.class);
        intent.putExtra("productObj", volume);
        intent.putExtra("category", volume.getcategory());
        intent.putExtra("language", volume.getlanguage());
        intent.putExtra("type", volume.getType());
        intent.putExtra("title", volume.getTitleName());
        intent.putExtra("title_id", volume.getTitleID());
        context.startActivity(intent);
    }

    public static void openLiveTv(Activity activity) {
        activity.startActivity(new Intent(activity, LiveTVFullScreenActivity.class));
    }

    public static void openUnreadArticle(Activity activity) {
        activity.startActivity(new Intent(activity, UnreadNewsActivity.class));
    }

    /**
     * The unread stories of one category, most recent first.
     */
    public static void openUnreadRecentArticle(Activity activity, String categoryName) {
        activity.startActivity(new Intent(activity, UnreadNewsActivity.class).putExtra("recent_category", categoryName));
    }

    /**
     * The local news of the saved cities; the location, when known, goes along as text.
     */
    public static void openLocationNewsScreen(Activity activity, Location location) {
        Intent intent = new Intent(activity, LocationNewsActivity.class);
        intent.putExtra("isLatLongAvail", location != null);
        if (location != null) {
            intent.putExtra("lat", String.valueOf(location.getLatitude()));
            intent.putExtra("long", String.valueOf(location.getLongitude()));
        }
        activity.startActivity(intent);
    }

    /**
     * The city picker; fromSource makes its Done open the local news.
     */
    public static void openLocationFilterNewsScreen(Activity activity, boolean isLatLongAvail, String latitude, String longitude, boolean fromSource) {
        Intent intent = new Intent(activity, LocationFilterActivity.class);
        intent.putExtra("isLatLongAvail", isLatLongAvail);
        intent.putExtra("lat", latitude);
        intent.putExtra("long", longitude);
        intent.putExtra("src", fromSource);
        activity.startActivity(intent);
    }

    /**
     * The local news when cities are saved for the current language, the city picker otherwise.
     */
    public static void onCheckLocationScreen(Activity activity) {
        if (TextUtils.isEmpty(RwPref.getInstance(activity, "AppConfig").getString("selectedLocation" + getCurrentLanguageCode(), "")))
            openLocationFilterNewsScreen(activity, false, "", "", true);
        else
            openLocationNewsScreen(activity, null);
    }

    /**
     * The stories of the story's author; a story that names no author beyond its byline gives the
     * byline as the author's name.
     */
    public static void openAuthorPosts(Context context, NewsStory story) {
        String detail = story.authorDetail;
        if (!isContainValue(detail))
            detail = new Gson().toJson(Collections.singletonMap("name", story.byLine));
        context.startActivity(new Intent(context, AuthorPostsActivity.class).putExtra("authorDetail", detail));
    }

    /**
     * The tapped short among its section's: the shorts screen goes on with the first page of their
     * category, which the section's stories begin, and replaces them with it, so the short on
     * screen stays the tapped one.
     */
    public static void openShorts(Activity activity, ArrayList<NewsStory> stories, int position) {
        openShortsListing(activity, stories, position);
    }

    /**
     * The section's shorts, starting at the tapped one.
     */
    public static void openShortsListing(Activity activity, ArrayList<NewsStory> stories, int position) {
        DataHolder.setData(stories);
        activity.startActivity(new Intent(activity, ShortsActivity.class).putExtra("position", position));
    }

    /**
     * The shorts of a category, loaded by the shorts screen.
     */
    public static void openShortsListingWithCatId(Activity activity, String categoryId) {
        DataHolder.setData(null);
        activity.startActivity(new Intent(activity, ShortsActivity.class).putExtra("catId", categoryId));
    }

    /**
     * One web story, in the in-app browser.
     */
    public static void openWebStory(Activity activity, NewsStory story) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", story.shareUrl));
    }

    /**
     * The section's web stories to swipe through, starting at the tapped one.
     */
    public static void openWebStoryListing(Activity activity, ArrayList<NewsStory> stories, int position) {
        DataHolder.setData(stories);
        activity.startActivity(new Intent(activity, WebStoryActivity.class).putExtra("position", position));
    }

    private static void openStorePage(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // ----------------------------------------------------------------------------------------
    // Sharing

    public static void sharePost(NewsStory story, Activity activity, LinearLayout shareLayout) {
        sharePost(story, activity, shareLayout, "");
    }

    /**
     * Shares the story's title and link with a picture of its card (shareLayout) when one can be
     * made. shareVia ("whatsappShare", "fbShare", "twitterShare", "instagramShare") sends it
     * straight to that app when installed; otherwise the share chooser opens.
     */
    public static void sharePost(NewsStory story, Activity activity, LinearLayout shareLayout, String shareVia) {
        if (story == null || activity == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText(story));
        Uri cardImage = shareLayout == null ? null : cardImage(activity, shareLayout, story.title);
        if (cardImage != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, cardImage);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        startShare(activity, intent, sharePackage(shareVia));
    }

    /**
     * Shares the story's title and link only, through the app the configured share type names.
     */
    public static void sharePostWithoutCard(NewsStory story, Activity activity, String shareType) {
        if (story == null || activity == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText(story));
        startShare(activity, intent, sharePackage(shareType));
    }

    private static String shareText(NewsStory story) {
        return isContainValue(story.shareUrl) ? story.title + "\n" + story.shareUrl : story.title;
    }

    private static String sharePackage(String shareVia) {
        if (shareVia == null)
            return null;
        String via = shareVia.toLowerCase(Locale.ROOT);
        if (via.contains("whatsapp"))
            return "com.whatsapp";
        if (via.contains("fb") || via.contains("facebook"))
            return "com.facebook.katana";
        if (via.contains("twitter"))
            return "com.twitter.android";
        if (via.contains("instagram"))
            return "com.instagram.android";
        return null;
    }

    private static void startShare(Activity activity, Intent intent, String packageName) {
        if (packageName != null) {
            intent.setPackage(packageName);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
            intent.setPackage(null);
        }
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Draws the card into the media store and returns its address, or null when it can't.
     */
    private static Uri cardImage(Activity activity, View card, String title) {
        try {
            if (card.getWidth() == 0 || card.getHeight() == 0) {
                int widthSpec = View.MeasureSpec.makeMeasureSpec(getScreenDisplay(activity).widthPixels, View.MeasureSpec.EXACTLY);
                card.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
            }
            if (card.getWidth() == 0 || card.getHeight() == 0)
                return null;
            Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
            card.draw(new Canvas(bitmap));
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null);
            return path == null ? null : Uri.parse(path);
        } catch (Exception e) {
            WLLog.e(TAG, "share card: " + e);
            return null;
        }
    }

    // ----------------------------------------------------------------------------------------
    // Messages and dialogs

    public static void showToast(Context context, String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showExitAlert(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Explains why photo access is needed and offers the app's settings page to allow it.
     */
    public static void showPermissionDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Permission required")
                .setMessage("Allow access to your photos in Settings to choose a profile picture.")
                .setPositiveButton("Settings", (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Once, after the home tips: when notifications are off, offers their settings page. Either
     * answer, or notifications already on, counts as the action taken.
     */
    public static void properNotificationHandling(final Activity activity) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            saveBooleanShared(activity, Helper.class.getName(), "action_taken_for_push", true);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Turn on notifications")
                .setMessage("Get breaking news as it happens.")
                .setPositiveButton("Settings", (dialog, which) -> {
                    saveBooleanShared(activity, Helper.class.getName(), "action_taken_for_push", true);
                    activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                })
                .setNegativeButton("Not now", (dialog, which) ->
                        saveBooleanShared(activity, Helper.class.getName(), "action_taken_for_push", true))
                .show();
    }

    /**
     * Whether the configuration asks for the app-upgrade check.
     */
    public static boolean forceUpdateAppWork(Activity activity) {
        try {
            return AppConfiguration.getInstance(activity).design.appUpgradeConfig != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Offers the store page of this app after the user put an update off.
     */
    public static void forAppUpdateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("A new version of the app is available.")
                .setPositiveButton("Update", (dialog, which) -> openStorePage(activity, activity.getPackageName()))
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Points to the app the upgrade configuration names: opens it when installed, its store page
     * otherwise.
     */
    public static void otherAppIntentDialog(final Activity activity) {
        final String packageName = AppConfiguration.getInstance(activity).design.appUpgradeConfig.getPackageName();
        new AlertDialog.Builder(activity)
                .setTitle("Get the new app")
                .setMessage("Continue in our new app.")
                .setPositiveButton("Open", (dialog, which) -> {
                    Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launch != null)
                        activity.startActivity(launch);
                    else
                        openStorePage(activity, packageName);
                })
                .setNegativeButton("Later", null)
                .show();
    }

    // ----------------------------------------------------------------------------------------
    // Ads and analytics

    /**
     * Shows an interstitial when enough time has passed since the last one (or since launch for
     * the first of a launch).
     */
    public static void loadInterstitialAdAfterTimeCount(Activity activity) {
        String file = MyInterstitialAd.class.getName();
        boolean first = getBooleanShared(activity, file, "INTERSTITIAL_FIRST_TIME", false);
        long wait = first ? FIRST_INTERSTITIAL_DELAY_MILLIS : INTERSTITIAL_INTERVAL_MILLIS;
        long now = System.currentTimeMillis();
        if (now - getLongShared(activity, file, "INTERSTITIAL_TIME_SAVED") < wait)
            return;
        saveLongShared(activity, file, "INTERSTITIAL_TIME_SAVED", now);
        saveBooleanShared(activity, file, "INTERSTITIAL_FIRST_TIME", false);
        MyInterstitialAd.getInstance().loadInterstitialAd(activity, true);
    }

    /**
     * Gives a loaded feed banner its place in the slot: centred, at its own size.
     */
    public static View updateAdSlotUI(Context context, View adView) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        return adView;
    }

    public static void setNotificationTapAnalytics(Activity activity, Bundle extras) {
        WLLog.d("Analytics", "notification_tap " + extras);
    }

    public static void setTargetedNotificationTapAnalytics(Context context, Bundle extras, String target) {
        WLLog.d("Analytics", "notification_tap " + target + " " + extras);
    }

    // ----------------------------------------------------------------------------------------
    // Views

    /**
     * The configured toolbar colour on the activity's action bar (the surface colour in the dark
     * theme).
     */
    public static void setToolbarColor(Context context) {
        if (!(context instanceof AppCompatActivity))
            return;
        AppCompatActivity activity = (AppCompatActivity) context;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null)
            return;
        try {
            int color = getInstance().checkIfDarkThemeIsSelectedOrNot(activity)
                    ? ContextCompat.getColor(activity, R.color.colorSurface)
                    : Color.parseColor(AppConfiguration.getInstance(activity).design.toolbarConfig.toolbarColor);
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        } catch (Exception e) {
            WLLog.d(TAG, "toolbar colour not set: " + e);
        }
    }

    /**
     * Sets the action bar title in the configured toolbar text colour.
     */
    public static void setToolbarTitle(String title, Context context) {
        if (!(context instanceof AppCompatActivity))
            return;
        ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
        if (actionBar == null)
            return;
        SpannableString text = new SpannableString(title);
        try {
            text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(context).design.toolbarConfig.categoryLabelFontColor)),
                    0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            // the toolbar keeps its own text colour
        }
        actionBar.setTitle(text);
    }

    /**
     * Styles a button: background colour with rounded corners (radius in dp) and text colour.
     */
    public static void getRoundedButton(View button, String backgroundColor, String textColor, int cornerRadius, Context context) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(pxFromDp(context, cornerRadius));
        if (isContainValue(backgroundColor))
            background.setColor(Color.parseColor(backgroundColor));
        button.setBackground(background);
        if (button instanceof TextView && isContainValue(textColor))
            ((TextView) button).setTextColor(Color.parseColor(textColor));
    }

    /**
     * The menu's gradient behind the drawer; the list turns transparent to show it.
     */
    public static void getGradientView(MenuConfig menuConfig, View drawerList, View drawerContainer) {
        MainAdapter.getGradientView(menuConfig.gradientConfig, drawerContainer, Color.parseColor(menuConfig.colorForMenu));
        drawerList.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The touch ripple of the theme over the view.
     */
    public static void EnableRippleOnview(Context context, View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true))
            view.setForeground(ContextCompat.getDrawable(context, value.resourceId));
    }

    /**
     * The play icon on video cards and the gallery icon on gallery stories, each when the card
     * enables it.
     */
    public static void setPlayImage(NewsStory story, View playImageView, boolean isVideo, Context context,
                                    boolean isGalleryIconEnable, boolean isVideoIconEnable, View galleryIcon) {
        if (playImageView != null)
            playImageView.setVisibility((isVideo || story.isVideo) && isVideoIconEnable ? View.VISIBLE : View.GONE);
        if (galleryIcon != null)
            galleryIcon.setVisibility(story.isGallery && isGalleryIconEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * The pin label shows on pinned stories only.
     */
    public static void setPinPostUI(NewsStory story, View pinLabel) {
        if (pinLabel != null)
            pinLabel.setVisibility(story.isPinned ? View.VISIBLE : View.GONE);
    }

    /**
     * Dims a card whose story is among the read ones, and undims it otherwise (cards are
     * recycled).
     */
    public static void readWorkMainAdapter(View coverImage, View coverCenterImage, View title, View byLine, View byLine2,
                                           NewsStory story, Context context, ArrayList<String> readIds) {
        float alpha = readIds != null && readIds.contains(story.postId) ? 0.5f : 1f;
        for (View view : new View[]{coverImage, coverCenterImage, title, byLine, byLine2}) {
            if (view != null)
                view.setAlpha(alpha);
        }
    }

    // ----------------------------------------------------------------------------------------
    // Members used through getInstance()

    /**
     * The app follows the night mode set for it, or the system's when none is set.
     */
    public boolean checkIfDarkThemeIsSelectedOrNot(Context context) {
        int mode = AppCompatDelegate.getDefaultNightMode();
        if (mode == AppCompatDelegate.MODE_NIGHT_YES)
            return true;
        if (mode == AppCompatDelegate.MODE_NIGHT_NO)
            return false;
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Whether the signed-in user has an active app subscription.
     */
    public boolean getSubscriptionStatus(Context context) {
        return new UserPreferences(context).getActiveSubscriberStatus();
    }

    /**
     * Before a screen restarts for a changed user or language: cached answers are dropped so it
     * loads everything anew.
     */
    public void refreshApp(Activity activity) {
        NetworkUtil.getInstance(activity).clearCache();
    }
}
