package com.ralvotor.whitelabel.other.textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvotor.whitelabel.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;

/**
 * Text view drawn in the menu font (R.string.menuFontFileName): the downloaded font file when there
 * is one, otherwise the bundled asset. Without either it keeps the default typeface.
 */
public class MenuTextView extends AppCompatTextView {

    public MenuTextView(Context context) {
        super(context);
        applyMenuFont();
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMenuFont();
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMenuFont();
    }

    private void applyMenuFont() {
        String fontName = getContext().getString(R.string.menuFontFileName);
        try {
            File file = new File(Helper.getFontDirectoryPath(getContext()), fontName);
            setTypeface(file.exists() ? Typeface.createFromFile(file) : Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
