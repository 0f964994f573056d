package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. Each put is applied at once, so a value is visible to the next
 * reader even when the caller never calls commit(); commit() writes synchronously.
 */
public class RwPref {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private RwPref(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static RwPref getInstance(Context context, String name) {
        return new RwPref(context, name);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public boolean commit() {
        return editor.commit();
    }
}
