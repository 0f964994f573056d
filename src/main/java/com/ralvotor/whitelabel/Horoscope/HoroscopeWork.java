/*
 * Fills a home-screen section view with the horoscope heading and a horizontal card strip of the
 * twelve signs. The activity passed in is kept and used to open HoroscopeDetailsActivity with the
 * tapped sign, through startActivityForResult.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.Adapters.TitleImageCardAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;

/**
 * The home horoscope card: the twelve signs; a tap opens that sign's horoscope (request 103).
 */
public class HoroscopeWork {
    /**
     * The order matters, because both sign strips index this array by card position, and the
     * details screen falls back to its first entry.
     */
    static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo",
            "Libra", "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};

    private final Activity activity;

    public HoroscopeWork(Activity activity) {
        this.activity = activity;
    }

    public void HoroscopeFunctionality(View itemView, SectionConfig sectionConfig) {
        TextView titleTV = itemView.findViewById(R.id.categoryName);
        if (titleTV != null) {
            titleTV.setText(R.string.horoscope);
            // Color.parseColor throws on a malformed colour string, and the catch then leaves the
            // heading in its default colour.
            try {
                if (sectionConfig != null && sectionConfig.headerConfig != null)
                    titleTV.setTextColor(Color.parseColor(sectionConfig.headerConfig.headerFontColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RecyclerView signsRV = itemView.findViewById(R.id.sectionRV);
        // If the layout has no list, the heading is still set but no sign cards are shown.
        if (signsRV == null)
            return;
        signsRV.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        signsRV.setAdapter(new TitleImageCardAdapter(Arrays.asList(SIGNS), null, null, (int) Helper.pxFromDp(activity, 110), position -> {
            // The sign's display name is sent as the "sign" extra; the details screen lowercases
            // it for the request.
            activity.startActivityForResult(new Intent(activity, HoroscopeDetailsActivity.class).putExtra("sign", SIGNS[position]), 103);
            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.bottom_up);
        }));
    }
}
