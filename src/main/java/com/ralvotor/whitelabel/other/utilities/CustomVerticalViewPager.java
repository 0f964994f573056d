package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vertical pager of the brief feed, as the layouts name it; paging and taps come from
 * VerticalViewPager.
 */
public class CustomVerticalViewPager extends VerticalViewPager {

    public CustomVerticalViewPager(Context context) {
        super(context);
    }

    public CustomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
