/*
 * Builds the settings list at runtime by inflating one TextView row per entry into a LinearLayout,
 * in a fixed order. The order is language, a screen-specific row, rating, feedback, the content
 * pages, and the version. newInstance packs the categories and "from" into arguments, and onCreate
 * reads them back before onViewCreated uses them. "from" decides between the e-paper subscriptions
 * row and the feed categories row, and the language, feed and rating rows appear only when their
 * data exists.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.EPaper.MyOrdersActivity;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguageModel;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AppRatingDialog;
import com.ralvotor.whitelabel.other.utilities.FeedBackFormActivity;
import com.ralvotor.whitelabel.other.utilities.SelectUserFeedClass;

import java.util.ArrayList;

/**
 * The settings list: language (when the app has several), the user's feed categories (from the
 * news) or the e-paper subscriptions (from the e-paper), rating and feedback, the content pages and
 * the app version. "from" is "Feed" or "E-Paper".
 */
public class SettingsFragment extends Fragment {
    private static final String ARG_CATEGORIES = "original_categories_to_be_pass";
    private static final String ARG_FROM = "from";

    /**
     * Defaults to empty so the "My Feed" check is safe when no categories were passed.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private String from = "";
    private LinearLayout listLayout;

    public static SettingsFragment newInstance(ArrayList<Category> categories, String from) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CATEGORIES, categories);
        bundle.putString(ARG_FROM, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getSerializable(ARG_CATEGORIES) != null)
                categories = (ArrayList<Category>) bundle.getSerializable(ARG_CATEGORIES);
            from = bundle.getString(ARG_FROM, "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listLayout = view.findViewById(R.id.settingsListLayout);
        AnalyticsHelper.getInstance(getContext()).trackPageView("Settings : " + from, getContext());

        final ArrayList<ChooseLanguageModel> languages = Helper.getChangeLangaugeData();
        // A language choice is offered only when there are at least two languages to pick between.
        if (languages.size() > 1)
            addRow("Language", v -> chooseLanguage(languages));
        // Compared without case. Any value other than "E-Paper", including "", gets the feed row,
        // but only if there are categories to choose from.
        if ("E-Paper".equalsIgnoreCase(from)) {
            addRow("My Subscriptions", v -> startActivity(new Intent(getActivity(), MyOrdersActivity.class)));
        } else if (!categories.isEmpty()) {
            addRow("My Feed", v -> new SelectUserFeedClass(getActivity(), categories,
                    AppConfiguration.getInstance(getContext()).design.toolbarConfig).showUserFeedDialog(false, false));
        }
        final UserRatingConfig ratingConfig = AppConfiguration.getInstance(getContext()).platFormConfig.featuresConfig.userRatingConfig;
        // The rating row is added only when the platform config has a rating section.
        if (ratingConfig != null)
            addRow("Rate Us", v -> AppRatingDialog.Companion.newInstance("Settings", ratingConfig)
                    .show(getChildFragmentManager(), AppRatingDialog.class.getSimpleName()));
        addRow("Feedback", v -> startActivity(new Intent(getActivity(), FeedBackFormActivity.class)));
        for (final String page : new String[]{NameConstant.aboutUs, NameConstant.privacyPolicy, NameConstant.termsConditions,
                NameConstant.contactUs, NameConstant.licenses}) {
            // Each row's lambda captures its own page, which is sent as the "content" extra to
            // ContentActivity.
            addRow(page, v -> startActivity(new Intent(getActivity(), ContentActivity.class).putExtra("content", page)));
        }
        // A null listener leaves the version row as a plain label that does nothing on tap.
        addRow("Version " + AppConfiguration.versionName, null);
    }

    /**
     * Rows are inflated with attachToRoot false and then added, so they appear in the order addRow
     * is called.
     */
    private void addRow(String label, View.OnClickListener listener) {
        TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_settings_row, listLayout, false);
        row.setText(label);
        if (listener != null)
            row.setOnClickListener(listener);
        listLayout.addView(row);
    }

    /**
     * Builds the names in the same order as languages, so the dialog's index "which" maps straight
     * back. For example, with [English, Hindi], tapping item 1 loads the configuration for Hindi's
     * id.
     */
    private void chooseLanguage(final ArrayList<ChooseLanguageModel> languages) {
        String[] names = new String[languages.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = languages.get(i).getLanguageName();
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.select_language))
                .setItems(names, (dialog, which) -> Helper.loadConfigurationOnChangeLangauge(requireActivity(), languages.get(which).getId()))
                .show();
    }
}
