/*
 * Lazily creates one StoreProvider per process using double-checked locking, and the volatile
 * field makes the fully built instance visible to other threads.
 */
package store;

import android.content.Context;

import database.ScanCacheStore;

/**
 * Process-wide access to the cloud verdict cache.
 */
public final class StoreProvider {
    public static volatile StoreProvider instance;
    public final ScanCacheStore store;

    public StoreProvider(Context context) {
        this.store = new ScanCacheStore(context);
    }

    public static StoreProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (StoreProvider.class) {
                if (instance == null) {
                    // The application context is kept, so the store does not hold on to an
                    // activity.
                    instance = new StoreProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
