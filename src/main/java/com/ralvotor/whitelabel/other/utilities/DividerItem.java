package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider line between the rows of a list, across the list for a vertical one (orientation 1).
 */
public class DividerItem extends DividerItemDecoration {

    public DividerItem(Context context, int orientation) {
        super(context, orientation);
    }
}
