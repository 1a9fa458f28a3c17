package com.alsato.boost.applock.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app lock switch: "lock_enabled" in the "app_lock" preferences, off when unset.
 */
public final class AppLockConfig {

    public static boolean isEnabled(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        // With no preferences the result is off, the same as an unset key.
        return preferences != null && preferences.getBoolean("lock_enabled", false);
    }
}
