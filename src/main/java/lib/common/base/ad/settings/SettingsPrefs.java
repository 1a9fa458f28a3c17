package lib.common.base.ad.settings;

import android.content.Context;

import app.core2.PrefsStore;

/**
 * Settings of the ad library (such as "use_test_ad"), in their own preferences file.
 */
public final class SettingsPrefs {
    public static final PrefsStore store = new PrefsStore("ad_settings");

    private SettingsPrefs() {
    }

    /**
     * This reads the "ad_settings" file, not the default preferences. A key that was never written
     * gives defaultValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return store.getBoolean(context, key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return store.putBoolean(context, key, value);
    }
}
