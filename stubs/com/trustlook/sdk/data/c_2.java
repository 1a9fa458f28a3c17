/*
 * Stand-in for the Trustlook cloud-scan SDK (com.trustlook.sdk, not served on Maven Central):
 * its settings store. Values live in the app's own SharedPreferences file
 * "trustlook_sdk_settings"; a test points the cloud API at a local server by putting "host_url"
 * there.
 */
package com.trustlook.sdk.data;

import android.content.Context;

/**
 * Reads and writes SDK settings.
 */
public final class c_2 {
    public static final String PREFS_NAME = "trustlook_sdk_settings";

    /** Returns the stored string setting, or def when none is stored. */
    public static String a(Context context, String key, String def) {
        return context.getSharedPreferences(PREFS_NAME, 0).getString(key, def);
    }

    /** Stores an int setting. */
    public static void b(Context context, int value, String key) {
        context.getSharedPreferences(PREFS_NAME, 0).edit().putInt(key, value).apply();
    }
}
