package lib.app.core.config.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core2.PrefsStore;

/**
 * The ad switches of the developer screens ("always_show_ads", "show_toast_when_show_ad"), kept
 * in the app's "main" preferences.
 */
public final class AdsPreferences {
    /**
     * Both switches read from this store and default to off when never set.
     */
    public static final PrefsStore store = new PrefsStore("main");

    private AdsPreferences() {
    }

    /**
     * A new editor of the "main" preferences, or null when they cannot be opened.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        // Callers must check for null before writing.
        return store.openEditor(context);
    }

    public static boolean isAlwaysShowAds(Context context) {
        return store.getBoolean(context, "always_show_ads", false);
    }

    public static boolean isShowToastWhenShowAd(Context context) {
        return store.getBoolean(context, "show_toast_when_show_ad", false);
    }
}
