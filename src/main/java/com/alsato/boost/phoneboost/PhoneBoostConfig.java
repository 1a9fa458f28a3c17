package com.alsato.boost.phoneboost;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Phone boost state kept in the "phone_boost" preferences: the whitelist of apps the boost never
 * closes, and the time of the last boost that closed something.
 */
public final class PhoneBoostConfig {
    @SuppressLint("StaticFieldLeak")
    private static volatile PhoneBoostConfig instance;
    public final Context context;
    public final Settings settings = new Settings();

    private PhoneBoostConfig(Context context) {
        // The application context, so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public static PhoneBoostConfig getInstance(Context context) {
        // Double-checked locking: volatile makes the instance built inside the lock visible to
        // threads that skip it. The first caller's context is the one kept.
        if (instance == null) {
            synchronized (PhoneBoostConfig.class) {
                if (instance == null) {
                    instance = new PhoneBoostConfig(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("phone_boost", Context.MODE_PRIVATE);
    }

    /**
     * A copy, so callers may change it without touching the stored set.
     */
    public Set<String> getWhiteList() {
        return new HashSet<>(prefs().getStringSet("white_list", new HashSet<String>()));
    }

    public boolean isInWhiteList(String packageName) {
        return getWhiteList().contains(packageName);
    }

    /**
     * Read, change and write back as a new set. Adding a name already present stores the same
     * contents again.
     */
    public void addToWhiteList(String packageName) {
        Set<String> whiteList = getWhiteList();
        whiteList.add(packageName);
        // apply writes to disk in the background. Reads in this process see the new set at once.
        prefs().edit().putStringSet("white_list", whiteList).apply();
    }

    public void removeFromWhiteList(String packageName) {
        Set<String> whiteList = getWhiteList();
        // Removing a name that is not present still rewrites the unchanged set.
        whiteList.remove(packageName);
        prefs().edit().putStringSet("white_list", whiteList).apply();
    }

    /**
     * 0 until a boost has closed at least one app.
     */
    public long getLastBoostTime() {
        return prefs().getLong("last_boost_time", 0);
    }

    public void setLastBoostTime(long time) {
        prefs().edit().putLong("last_boost_time", time).apply();
    }

    /**
     * The boost closes apps with ActivityManager.killBackgroundProcesses, which needs the
     * KILL_BACKGROUND_PROCESSES permission; without it the boost is off.
     */
    public final class Settings {
        public boolean isEnabled() {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.KILL_BACKGROUND_PROCESSES)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }
}
