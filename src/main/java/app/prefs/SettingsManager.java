/*
 * Keeps one SettingsManager per process, created on the first getInstance call, whose only state
 * is the TelsaRaManager store for that context.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;

import app.telsara.TelsaRaManager;

/**
 * Process-wide singleton that wraps the shared TelsaRaManager store.
 */
public final class SettingsManager {

    @SuppressLint("StaticFieldLeak")
    public static SettingsManager sInstance2;

    public final TelsaRaManager mStore;

    public SettingsManager(Context context) {
        mStore = TelsaRaManager.getInstance(context);
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed it from each building one. Only the first caller's context is used.
     */
    public static SettingsManager getInstance(Context context) {
        if (sInstance2 == null) {
            synchronized (SettingsManager.class) {
                if (sInstance2 == null) {
                    sInstance2 = new SettingsManager(context);
                }
            }
        }
        return sInstance2;
    }
}
