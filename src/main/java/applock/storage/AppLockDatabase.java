/*
 * Lazily created, process-wide helper for "applock.db" at schema version 2, registering the
 * locked-app and break-in-report migrations that build its tables.
 */
package applock.storage;

import android.content.Context;

import app.db.DatabaseHelper;

final public class AppLockDatabase extends DatabaseHelper {
    public static AppLockDatabase instance;

    public AppLockDatabase(Context context) {
        super(context, "applock.db", 2);
    }

    /**
     * Only the first caller's context is used; later calls return the same instance and ignore
     * their argument.
     */
    public static AppLockDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppLockDatabase.class) {
                if (instance == null) {
                    instance = new AppLockDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void defineTables() {
        addCallback(new LockedAppMigration());
        addCallback(new BreakInReportMigration());
    }

    @Override
    public final void registerMigrations() {
    }
}
