package com.ralvotor.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.StoryTracker.AutoCategoryReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the tests and the start command need from the host: the stand-in API server, a fresh app process (the app's
 * singletons emptied: Robolectric gives each test a new application but keeps the classes loaded), the manifest's
 * content providers created at start as Android does (Robolectric leaves that to the test), the sticky connectivity
 * broadcast Android keeps, the launcher intent, and
 * a main looper whose clock moves with real time while network answers arrive on other threads.
 */
public final class AppHost {
    /** The app's singletons, each held in a static field named instance. */
    private static final String[] SINGLETONS = {"com.ralvotor.whitelabel.entity.AppConfiguration",
            "com.ralvotor.whitelabel.other.network.NetworkUtil", "com.ralvotor.whitelabel.mvp.DataManager",
            "com.ralvotor.whitelabel.other.helper.DBHelper", "com.ralvotor.whitelabel.FeedActivities.FeedWLDBHelper",
            "com.ralvotor.whitelabel.other.utilities.Cache", "com.ralvotor.whitelabel.awsPush.AWSMobileClient",
            "com.evvolin.networkcheck.EvvolinNetworkManager", "com.ralvotor.whitelabel.database.AppRoomDb",
            "com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase"};

    private AppHost() {
    }

    public static StandInServer start() throws Exception {
        for (String name : SINGLETONS) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MainActivityNewDesign.allCategories.clear();
        AutoCategoryReceiver.Companion.getPreferredCatIdAL().clear();
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            @SuppressWarnings("unchecked")
            Class<? extends ContentProvider> type = (Class<? extends ContentProvider>) Class.forName(info.name);
            Robolectric.buildContentProvider(type).create(info);
        }
        // Android keeps the connectivity broadcast sticky: a receiver registered for it hears the current state at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return server;
    }

    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        return launch.setClassName(app, launcher.activityInfo.name);
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The next activity the app starts within the time, or null. */
    public static Intent nextStarted(long millis) throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return started[0];
    }
}
