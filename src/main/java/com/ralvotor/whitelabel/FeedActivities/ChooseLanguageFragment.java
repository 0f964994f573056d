/*
 * Lists the languages offered by the configuration and switches the app to the one tapped.
 * onCreateView reuses the story-list layout with its toolbar hidden, marks the row whose name
 * matches the stored selected_language_value, and passes taps to choose. choose ignores the
 * current language and needs a network connection. It then stores the site key and name in
 * preferences named after ChooseLanguage, sets and stores the locale when one is given, and
 * reloads the configuration for the language's id.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.Adapters.TitleImageCardAdapter;
import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.ContextUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The languages the app comes in (from the configuration); picking one other than the current
 * keeps it (key, name, locale) and reloads the app in it.
 */
public class ChooseLanguageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_story_list, container, false);
        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        ArrayList<ChooseLanguageModel> languages = Helper.getChangeLangaugeData();
        // The current language is held by name and compared ignoring case, both here and in
        // choose.
        String current = Helper.getStringShared(requireContext(), ChooseLanguage.class.getName(), "selected_language_value");
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> marks = new ArrayList<>();
        for (ChooseLanguageModel language : languages) {
            names.add(language.getLanguageName());
            // marks runs parallel to names, with one entry per language; the entry is empty for
            // every language except the current one.
            marks.add(language.getLanguageName().equalsIgnoreCase(current) ? getString(R.string.current_language) : "");
        }
        TextView emptyTV = rootView.findViewById(R.id.emptyTV);
        emptyTV.setText(R.string.no_languages);
        // The empty message appears only when the configuration lists no languages.
        emptyTV.setVisibility(languages.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView listRV = rootView.findViewById(R.id.listRV);
        listRV.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The tapped position indexes languages, which lines up with names because both lists were
        // filled in the same loop.
        listRV.setAdapter(new TitleImageCardAdapter(names, null, marks, 0, position -> choose(requireActivity(), languages.get(position), current)));
        return rootView;
    }

    /**
     * The method is static, so it can be called without this fragment instance.
     */
    static void choose(Activity activity, ChooseLanguageModel language, String current) {
        if (language.getLanguageName().equalsIgnoreCase(current))
            return;
        // This check comes before anything is stored, so without a connection the previous
        // language stays fully in place.
        if (!Helper.isNetworkAvailable(activity)) {
            Helper.showToast(activity, activity.getString(R.string.no_internet_connection));
            return;
        }
        Helper.saveStringShared(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", language.getSiteKey());
        Helper.saveStringShared(activity, ChooseLanguage.class.getName(), "selected_language_value", language.getLanguageName());
        // An empty locale keeps the present locale and leaves the stored current_locale value
        // untouched.
        if (Helper.isContainValue(language.getLocale())) {
            ContextUtils.setLocale(activity.getApplicationContext(), new Locale(language.getLocale()));
            Helper.saveStringShared(activity, "locale_pref", "current_locale", language.getLocale());
        }
        // This runs only after the new key, name and locale are stored, and it is passed the
        // language's id rather than its name or key.
        Helper.loadConfigurationOnChangeLangauge(activity, language.getId());
    }
}
