package com.ralvotor.whitelabel.storyScreens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.GoodNews.view.GoodNewsActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + (v.getId() > 0x7f000000 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "") + (v.getVisibility() == View.VISIBLE ? "" : " (hidden " + v.getVisibility() + ")");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void probe() throws Exception {
        AppHost.start();
        boolean[] done = {false};
        AppConfiguration.getInstance(RuntimeEnvironment.getApplication()).refreshConfig(ok -> done[0] = true);
        AppHost.idleUntil(() -> done[0], 10000);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        String which = System.getProperty("probe", "popular");
        Intent intent;
        android.app.Application app = RuntimeEnvironment.getApplication();
        switch (which) {
            case "popular": intent = new Intent(app, PopularNewsActivity.class); break;
            case "good": intent = new Intent(app, GoodNewsActivity.class); break;
            case "author": intent = new Intent(app, com.ralvotor.whitelabel.FeedActivities.AuthorPostsActivity.class).putExtra("authorDetail", System.getProperty("author", "{\"name\":\"Meera Iyer\"}")); break;
            case "shortscat": intent = new Intent(app, com.ralvotor.whitelabel.ShortStory.ShortsActivity.class).putExtra("catId", "8"); break;
            default: intent = new Intent(app, com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity.class);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        AppHost.idleUntil(() -> false, 4000);
        dump(c.get().getWindow().getDecorView(), "");
    }
}
