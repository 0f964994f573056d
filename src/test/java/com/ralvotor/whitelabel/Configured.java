package com.ralvotor.whitelabel;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.robolectric.RuntimeEnvironment;

/** A fresh app process that has been through the splash: the configuration fetched from the server and cached. */
public final class Configured {
    private Configured() {
    }

    public static Application app() throws Exception {
        AppHost.start().resetData();
        Application app = RuntimeEnvironment.getApplication();
        boolean[] done = new boolean[1];
        AppConfiguration.getInstance(app).refreshConfig(ok -> done[0] = ok);
        assertTrue("configuration loaded", AppHost.idleUntil(() -> done[0], 10000));
        return app;
    }
}
