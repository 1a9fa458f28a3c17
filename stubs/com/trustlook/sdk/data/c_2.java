/*
 * Stand-in for the Trustlook cloud-scan SDK (com.trustlook.sdk, not served on Maven Central):
 * its settings store. Values live in the app's own SharedPreferences file
 * "trustlook_sdk_settings". The real cloud cannot be reached from here: while no "host_url" is
 * stored, the cloud address is a closed port on this machine, so every cloud request is refused
 * and the app's scanner reports a network error. A test points the cloud API at its own local
 * server by storing "host_url" there.
 */
package com.trustlook.sdk.data;

import android.content.Context;

/**
 * Reads and writes SDK settings.
 */
public final class c_2 {
    public static final String PREFS_NAME = "trustlook_sdk_settings";
    /** The cloud address used while none is configured: refuses every connection. */
    public static final String UNREACHABLE_HOST = "http://127.0.0.1:9/";

    /** Returns the stored string setting, or def when none is stored. */
    public static String a(Context context, String key, String def) {
        String value = context.getSharedPreferences(PREFS_NAME, 0).getString(key, null);
        if (value != null) {
            return value;
        }
        return "host_url".equals(key) ? UNREACHABLE_HOST : def;
    }

    /** Stores an int setting. */
    public static void b(Context context, int value, String key) {
        context.getSharedPreferences(PREFS_NAME, 0).edit().putInt(key, value).apply();
    }
}
