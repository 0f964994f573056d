/*
 * Holds the strip's on/off flag, its actions and three colour strings, turning each colour into an
 * int only when its getter is called.
 */
package com.ralvotor.whitelabel.entity;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;

/** The strip of shortcuts under the drawer menu. Colours are "#RRGGBB"; an unset one gives 0. */
public class BottomStripConfig {
    private boolean status;
    private String backgroundColor;
    private String selectedColor;
    private String unselectedColor;
    private ArrayList<BottomStripActions> bottomStripActions = new ArrayList<>();

    public boolean isStatus() {
        return status;
    }

    public ArrayList<BottomStripActions> getBottomStripActions() {
        return bottomStripActions;
    }

    public int getBackgroundColor() {
        return color(backgroundColor);
    }

    public int getSelectedColor() {
        return color(selectedColor);
    }

    public int getUnselectedColor() {
        return color(unselectedColor);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot read, so a malformed
     * colour fails the getter instead of giving 0.
     */
    private static int color(String value) {
        return TextUtils.isEmpty(value) ? 0 : Color.parseColor(value);
    }
}
