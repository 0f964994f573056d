/*
 * Tests PopularNewsActivity when it is reached from the splash screen with type "popular_news" and
 * when it is opened directly. It covers the offline view and the fetch after a connectivity
 * broadcast, reading aloud, sharing, and saving. It also covers the daily alarm that
 * MainActivityNewDesign.loadPopularPost sets, and the notification AlarmReceiver posts when that
 * alarm fires. Expected cards come from mostRead(7, 10), a ranking computed from the server's
 * story data. The EngineWithTheLanguage shadow is applied only to the reading-aloud test, through
 * @Config.
 */
package com.ralvotor.whitelabel.storyScreens;

import static com.ralvotor.whitelabel.storyScreens.StoryScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Popular news: the most read stories of the configured days as a carousel, read aloud, shared and saved; the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class PopularNewsTest {
    /**
     * The Robolectric application. The tests use it for system services, intents and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        startWithConfig();
    }

    @Test
    public void popularNewsFromItsLaunchExtraShowsTheMostReadStoriesOfTheConfiguredDays() throws Exception {
        Robolectric.buildActivity(AppConfigSplashScreen.class, AppHost.launcherIntent().putExtra("type", "popular_news")).setup();
        PopularNewsActivity popular = StoryScreens.<PopularNewsActivity>open(next(PopularNewsActivity.class), a -> loaded((PopularNewsActivity) a)).get();

        assertEquals("Trending", texts(popular.getWindow().getDecorView(), R.id.titleTextView).get(0));
        // The carousel must show exactly the ten most viewed stories of the last seven days, in
        // descending order of views.
        assertEquals(mostRead(7, 10), cardTitles(popular.findViewById(R.id.popularNewsViewPager)));
    }

    @Test
    public void withoutNetworkItShowsTheOfflineViewAndFetchesWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(app.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later, then cleared so the activity
        // starts offline.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // A condition that is always true returns the activity once it is created. The idle that
        // follows lets the offline view appear.
        PopularNewsActivity popular = StoryScreens.<PopularNewsActivity>open(new Intent(app, PopularNewsActivity.class), a -> true).get();
        AppHost.idleUntil(() -> false, 1000);
        assertEquals(View.VISIBLE, popular.findViewById(R.id.no_internet_goto_saved_article).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The restored network is announced with the platform's connectivity broadcast, which must
        // lead to a fetch within the polling limit.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.idleUntil(() -> loaded(popular), 10000));
        assertEquals(View.GONE, popular.findViewById(R.id.no_internet_goto_saved_article).getVisibility());
        // A second report of the network adds nothing twice.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleUntil(() -> false, 1000);
        // Exact equality with the ten titles catches a second append, which would repeat the
        // cards.
        assertEquals(mostRead(7, 10), cardTitles(popular.findViewById(R.id.popularNewsViewPager)));
    }

    /**
     * A speech engine that has the language asked for. Robolectric's looks up a locale's three-letter country through
     * the JDK, which throws for one already given in three letters ("IND"); Android's Locale returns it as it is.
     */
    @Implements(TextToSpeech.class)
    public static class EngineWithTheLanguage extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected int isLanguageAvailable(Locale locale) {
            // Every locale is reported as available down to country and variant, so the base
            // shadow's locale lookup is never reached.
            return TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE;
        }
    }

    @Test
    @Config(shadows = EngineWithTheLanguage.class)
    public void readingAloudReadsEveryStoryOnceInTurnAndStopsAfterTheLast() throws Exception {
        PopularNewsActivity popular = open(new Intent(app, PopularNewsActivity.class), PopularNewsTest::loaded).get();

        // The speak menu item creates the engine. The test then reports a successful init itself
        // and idles so the queued speech runs.
        shadowOf(popular).clickMenuItem(R.id.action_speak);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();

        List<String> read = new ArrayList<>();
        for (String text : shadowOf(speech).getSpokenTextList()) {
            // Each spoken item is a title followed by "...", so the text before the first "..." is
            // the title. For example, "Rain eases...more" gives "Rain eases". A title that itself
            // contains "..." would be cut short.
            if (!text.equals("..."))    // the ad slots between stories have no text
                read.add(text.substring(0, text.indexOf("...")));
        }
        assertEquals(mostRead(7, 10), read);
        ViewPager pager = popular.findViewById(R.id.popularNewsViewPager);
        // After the last item, the pager sits on its final page, count − 1, a count that includes
        // the ad slots.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
    }

    @Test
    public void shareSendsTheStoryOnScreenAndSaveKeepsItOnce() throws Exception {
        PopularNewsActivity popular = open(new Intent(app, PopularNewsActivity.class), PopularNewsTest::loaded).get();
        ViewPager pager = popular.findViewById(R.id.popularNewsViewPager);
        // Page 1 is shown without animation. The expected story is mostRead's second, which
        // assumes no ad slot comes before it.
        pager.setCurrentItem(1, false);
        idle();
        String second = mostRead(7, 10).get(1);
        JSONObject story = stories(s -> s.optString("post_title").equals(second)).get(0);

        shadowOf(popular).clickMenuItem(R.id.share);
        Intent chooser = AppHost.nextStarted(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the title and ends with "/story/" followed by the story's
        // guid.
        assertTrue(text, text.startsWith(story.getString("post_title")) && text.endsWith("/story/" + story.getString("guid")));

        shadowOf(popular).clickMenuItem(R.id.save);
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast());
        assertTrue(FeedWLDBHelper.getFeedWLDBHelperInstance(app).checkIfBookmarked(story.getString("post_id")));
        // A second save must not store the story again. It shows "Already in bookmarks" instead.
        shadowOf(popular).clickMenuItem(R.id.save);
        assertEquals("Already in bookmarks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDailyReminderIsSetForTheConfiguredTimeAndOpensPopularNews() throws Exception {
        // With false and the application context, this schedules the daily reminder alarm.
        MainActivityNewDesign.loadPopularPost(false, app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(app.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm repeats daily, fires at 08:00 in the default time zone, and its first trigger
        // falls within the next 24 hours.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("08:00", String.format(Locale.ROOT, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis()
                && alarm.getTriggerAtMs() <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        // The same time again sets nothing new.
        ((AlarmManager) app.getSystemService(app.ALARM_SERVICE)).cancel(alarm.operation);
        MainActivityNewDesign.loadPopularPost(false, app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The PendingIntent's saved intent must target AlarmReceiver. Calling onReceive with it
        // stands for the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        new AlarmReceiver().onReceive(app, fired);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(app.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be posted, titled "Trending", whose tap opens
        // PopularNewsActivity.
        assertEquals(1, posted.size());
        assertEquals("Trending", shadowOf(posted.get(0)).getContentTitle().toString());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(PopularNewsActivity.class.getName(), opens.getComponent().getClassName());
    }

    static boolean loaded(PopularNewsActivity popular) {
        ViewPager pager = popular.findViewById(R.id.popularNewsViewPager);
        // Loaded means an adapter is set and it reports at least one page.
        return pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
    }

    /** The titles of the count most viewed stories of the last days, as the server dates them (its newest ten minutes old). */
    static List<String> mostRead(int days, int count) throws Exception {
        // newest is the first story's date, which assumes the server lists its newest story first.
        // An empty list throws here.
        List<JSONObject> all = stories(s -> true);
        long newest = all.get(0).getLong("date");
        // A story is kept if its date is no more than 7 days before now. The newest is 600 s old,
        // so with days = 7 the limit is 600 − 604800 = −604200 s from the newest, which is now −
        // 604800 s.
        List<JSONObject> recent = stories(s -> s.optLong("date") - newest >= 600 - days * 86400L);
        // Sorted by views, descending, with a missing views value counting as 0. The cut to
        // min(count, size) keeps a short list whole.
        recent.sort((a, b) -> Integer.compare(b.optInt("views"), a.optInt("views")));
        return titles(recent.subList(0, Math.min(count, recent.size())));
    }
}
