// Stand-in for com.google.android.libraries.places.api.model.Place (Places SDK for Android; served from 6.0, but not
// on the class path): a place the user picked.
package com.google.android.libraries.places.api.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

public abstract class Place implements Parcelable {
    @Nullable
    public abstract String getName();
}
