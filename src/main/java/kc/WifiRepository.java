package kc;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core2.ThLogger;
import app.wifi.security.WifiSecurityStore;

/**
 * Shared access point of the Wi-Fi security feature: the application context the scanners read
 * system services and strings from, and the store of scanned and trusted networks.
 */
public final class WifiRepository {
    public static final ThLogger logger = ThLogger.forClass(WifiRepository.class);

    /**
     * Only the application context is held, so the static instance keeps no activity alive.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile WifiRepository instance;

    public final Context context;
    public final WifiSecurityStore dao;

    public WifiRepository(Context context) {
        this.context = context.getApplicationContext();
        this.dao = new WifiSecurityStore(this.context);
    }

    /**
     * The first caller's context is the one kept; its application context is used.
     */
    public static WifiRepository getInstance(Context context) {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads, and the lock lets only one instance be built.
        if (instance == null) {
            synchronized (WifiRepository.class) {
                if (instance == null) {
                    instance = new WifiRepository(context);
                }
            }
        }
        return instance;
    }
}
