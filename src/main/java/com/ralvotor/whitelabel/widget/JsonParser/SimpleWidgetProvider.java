/*
 * Draws the widget twice per onUpdate. The first draw happens at once, with the app name as
 * headline and no story. The second comes once a popular-posts request for the configured website
 * key returns a story, and uses that story's title and id. Both draws go through update, which
 * builds a fresh RemoteViews and wires all three taps through splash each time, so taps work while
 * the request is pending and after it fails. Without a website key, or on a failed, empty or
 * false-status answer, the first draw is the last.
 */
package com.ralvotor.whitelabel.widget.JsonParser;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen widget: today's most read story (tap: the story), and shortcuts to search and the
 * bookmarks. Every tap starts the app's splash with "widgetType" (2 search, 3 bookmarks, 6 the
 * story with EXTRA_WIDGET_STORYID), which opens the screen.
 */
public class SimpleWidgetProvider extends AppWidgetProvider {
    public static final String EXTRA_WIDGET_STORYID = "widget_story_id";
    public static final String EXTRA_WIDGET_CATID = "widget_category_id";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Drawn first so the headline and all three taps are in place before any network wait.
        update(context, appWidgetManager, appWidgetIds, context.getString(R.string.app_name), null);
        if (!Helper.isContainValue(AppConfiguration.getInstance(context).websiteKey))
            return;
        String url = AppConfiguration.POPULAR_POST_URL + AppConfiguration.getInstance(context).websiteKey + "/record/1/duration/1";
        NetworkUtil.getInstance(context).ObjectRequest(url, response -> {
            // Only element 0 of data is read. A missing array or an absent first object leaves the
            // fallback draw in place, as does the empty error callback.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            JSONObject story = data != null ? data.optJSONObject(0) : null;
            if (story != null)
                update(context, appWidgetManager, appWidgetIds, story.optString("post_title"), story.optString("post_id"));
        }, error -> {
        }, false, false);
    }

    /**
     * A postId failing Helper.isContainValue sends widgetType -1 and no story id. Request codes 6,
     * 2 and 3 keep the three PendingIntents apart. With FLAG_UPDATE_CURRENT, the second draw's
     * story id replaces the first draw's extras in the same headline PendingIntent.
     */
    private void update(Context context, AppWidgetManager manager, int[] appWidgetIds, String headline, String postId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_simple);
        views.setTextViewText(R.id.widgetHeadlineTV, headline);
        Intent story = splash(context, Helper.isContainValue(postId) ? 6 : -1);
        if (Helper.isContainValue(postId))
            story.putExtra(EXTRA_WIDGET_STORYID, postId);
        views.setOnClickPendingIntent(R.id.widgetHeadlineTV, PendingIntent.getActivity(context, 6, story, flags()));
        views.setOnClickPendingIntent(R.id.widgetSearchButton, PendingIntent.getActivity(context, 2, splash(context, 2), flags()));
        views.setOnClickPendingIntent(R.id.widgetBookmarksButton, PendingIntent.getActivity(context, 3, splash(context, 3), flags()));
        // A null array redraws every instance of this provider through its ComponentName.
        if (appWidgetIds != null)
            manager.updateAppWidget(appWidgetIds, views);
        else
            manager.updateAppWidget(new ComponentName(context, SimpleWidgetProvider.class), views);
    }

    private static Intent splash(Context context, int widgetType) {
        // NEW_TASK is needed to start an activity from a widget's PendingIntent. CLEAR_TASK only
        // works together with it, and empties the app's task first so the splash starts at the
        // root.
        return new Intent(context, AppConfigSplashScreen.class).putExtra("widgetType", widgetType)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private static int flags() {
        // Android 12 and later reject PendingIntents that carry no mutability flag.
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }
}
