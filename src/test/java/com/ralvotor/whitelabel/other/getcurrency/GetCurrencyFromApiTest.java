package com.ralvotor.whitelabel.other.getcurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvotor.whitelabel.AppHost;
import com.ralvotor.whitelabel.Configured;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The currency of the reader's place, kept for the e-paper prices; the caller goes on whatever the answer. */
@RunWith(RobolectricTestRunner.class)
public class GetCurrencyFromApiTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Configured.app();
    }

    private boolean lookUp() throws InterruptedException {
        boolean[] told = new boolean[1];
        new GetCurrencyFromApi(app, () -> told[0] = true).getCurrency();
        // Returns whether the listener fired before the timeout, so a lookup that never answers
        // fails the test's assertTrue.
        return AppHost.idleUntil(() -> told[0], 15000);
    }

    private String stored() {
        return Helper.getStringShared(app, GetCurrencyFromApi.class.getSimpleName(), NameConstant.CURRENCY_FOR_DIGICASE_KEY);
    }

    @Test
    public void theCurrencyOfTheReadersPlaceIsKept() throws Exception {
        JSONArray places = StandInServer.shared().object("cities").getJSONArray("ip_ranges");
        for (int i = 0; i < places.length(); i++) {
            // Only the range noted "this machine" gets NPR, so NPR can be stored only when the
            // lookup answers with that range.
            if ("this machine".equals(places.getJSONObject(i).optString("note")))
                places.getJSONObject(i).put("currency", "NPR");
        }

        assertTrue("listener told", lookUp());

        assertEquals("NPR", stored());
    }

    @Test
    public void withTheServerDownTheKeptCurrencyStaysAndTheCallerGoesOn() throws Exception {
        // A known value is kept first, so that any overwrite during the failed lookup would show.
        Helper.saveStringShared(app, GetCurrencyFromApi.class.getSimpleName(), NameConstant.CURRENCY_FOR_DIGICASE_KEY, "USD");
        StandInServer.shared().stop();

        assertTrue("listener told", lookUp());

        assertEquals("USD", stored());
        StandInServer.shared();
    }
}
