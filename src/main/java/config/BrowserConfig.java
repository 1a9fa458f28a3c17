package config;

import android.content.Context;

import app.core2.PrefsStore;

/**
 * The secure browser's preferences (the "secure_browser" file), and its dark mode switch.
 */
public final class BrowserConfig {
    public static final PrefsStore prefs = new PrefsStore("secure_browser");

    /**
     * Set from the browser menu; off until the user turns it on.
     */
    public static boolean isDarkModeEnabled(Context context) {
        // The key must match the one the browser menu writes, or the switch always reads as off.
        return prefs.getBoolean(context, "is_dark_mode_enabled", false);
    }
}
