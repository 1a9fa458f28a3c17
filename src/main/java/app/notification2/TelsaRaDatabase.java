/*
 * Lazily creates one shared helper for notification_clean.db at schema version 1. It registers the
 * config and notification tables, and NotificationManager2 and BrowserHistoryManager both use it.
 */
package app.notification2;

import android.content.Context;

import app.db.DatabaseHelper;

public final class TelsaRaDatabase extends DatabaseHelper {

    public static TelsaRaDatabase instance;

    public static TelsaRaDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (TelsaRaDatabase.class) {
                // Rechecking under the lock keeps a thread that waited from constructing a second
                // helper.
                if (instance == null) {
                    instance = new TelsaRaDatabase(context);
                }
            }
        }

        return instance;
    }

    public TelsaRaDatabase(Context context) {
        super(context, "notification_clean.db", 1);
    }

    @Override
    public void defineTables() {
        addCallback(new TelsaRaConfigTable());
        addCallback(new NotificationInfoTableHelper());
    }

    @Override
    public void registerMigrations() {
        
    }

}
