package app.util2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Holds the locale the app runs in. A chosen appLocale overrides the device locale; without one
 * the device default is used.
 */
public final class LocaleUtils {
    public static Locale appLocale;

    public static Locale getLocale() {
        // appLocale is read on every call, so a change takes effect for later lookups at once.
        return appLocale != null ? appLocale : Locale.getDefault();
    }

    public static Locale getCurrentLocale() { return getLocale(); }

    /**
     * Returns a context whose configuration uses appLocale. Without a chosen locale the context is
     * returned as it is.
     */
    public static Context wrapContext(Context context) {
        if (appLocale == null) {
            return context;
        }
        // The configuration is copied, so the given context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(appLocale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * Makes appLocale the JVM default and puts it into the context's resources, so later lookups
     * and formatting use it. Does nothing without a chosen locale.
     */
    public static void applyLocale(Context context) {
        if (appLocale == null) {
            return;
        }
        // Changes the default for the whole process, including date and number formatting
        // everywhere.
        Locale.setDefault(appLocale);
        Resources resources = context.getResources();
        // The live configuration object is changed in place and then pushed back through
        // updateConfiguration.
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(appLocale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
