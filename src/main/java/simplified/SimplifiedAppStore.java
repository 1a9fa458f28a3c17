package simplified;

import android.content.Context;

import database.ScanCacheStore;
import dbutil.DatabaseHolder;

/**
 * Access to the simplifiedapp table: the apps the cloud asked to know more about.
 */
public final class SimplifiedAppStore {
    /**
     * Nothing in this class assigns it, so it stays null until set.
     */
    public static SimplifiedAppStore instance;
    public final DatabaseHolder holder;

    public SimplifiedAppStore(Context context) {
        // Wraps the database that ScanCacheStore.CacheDatabase.getInstance returns for this
        // context.
        this.holder = new DatabaseHolder(ScanCacheStore.CacheDatabase.getInstance(context));
    }
}
