// Stand-in for com.google.android.libraries.places.widget.Autocomplete (Places SDK for Android; served from 6.0, but
// not on the class path): reads the place that the autocomplete screen returned.
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;

public final class Autocomplete {
    private static final String EXTRA_PLACE = "places/selected_place";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }
}
