/*
 * Each of the three constructors runs after the superclass has applied any XML attributes, so
 * getTypeface() already holds the font chosen there and only the bold style is added to it.
 */
package com.ralvotor.whitelabel.other.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view for titles and headings: the default typeface in bold.
 */
public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context) {
        super(context);
        // Where the family has no bold face, TextView draws a synthetic bold instead.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
