package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language the user chose to a context's resources.
 */
public class ContextUtils extends ContextWrapper {

    public ContextUtils(Context base) {
        super(base);
    }

    /**
     * Returns a context whose resources resolve in the given locale, and makes it the default
     * locale of the process. Used when an activity attaches its base context.
     */
    public static ContextWrapper updateLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextUtils(context.createConfigurationContext(configuration));
    }

    /**
     * Switches the default locale and the resources of the given (application) context at once, so
     * screens opened afterwards use the new language.
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
