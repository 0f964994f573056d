package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.R;

/**
 * The language picker on its own screen. Its class name also names the preferences that keep the
 * chosen language.
 */
public class ChooseLanguage extends FragmentHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.choose_language));
        showFragment(new ChooseLanguageFragment());
    }
}
