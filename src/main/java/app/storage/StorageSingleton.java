/*
 * Keeps one process-wide holder for the BatteryChargeMonitor, created lazily by the first
 * getInstance call.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;

import app.battery.BatteryChargeMonitor;

public final class StorageSingleton {
    @SuppressLint("StaticFieldLeak")
    public static volatile StorageSingleton instance;

    public final BatteryChargeMonitor storage;

    public StorageSingleton(Context context) {
        this.storage = BatteryChargeMonitor.getInstance(context);
    }

    /**
     * The volatile field lets the unlocked first check see a fully built instance. Only the first
     * caller's context is used.
     */
    public static StorageSingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (StorageSingleton.class) {
                if (instance == null) {
                    instance = new StorageSingleton(context);
                }
            }
        }
        return instance;
    }
}
