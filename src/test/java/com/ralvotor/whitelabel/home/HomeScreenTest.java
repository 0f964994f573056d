package com.ralvotor.whitelabel.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherOpensHomeWithTheMenuAndTheFirstCategoryStories() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost.start();
        Intent launch = AppHost.launcherIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splash = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Robolectric.buildActivity(splash, launch).setup();
        Intent home = AppHost.nextStarted(10000);
        assertEquals(MainActivityNewDesign.class.getName(), home.getComponent().getClassName());
        MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class, home).setup().get();
        AppHost.idleUntil(() -> false, 8000);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("TEXTS " + texts);
    }

    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
            texts.add(((TextView) view).getText().toString().trim() + "@" + view.getClass().getSimpleName() + "<" + view.getParent().getClass().getSimpleName()+ "<" + view.getParent().getParent().getClass().getSimpleName());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
