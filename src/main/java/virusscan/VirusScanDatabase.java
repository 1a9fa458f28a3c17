/*
 * Lazily creates one shared helper for virusscan.db, schema version 1, whose tables come from
 * ScanResultDbCallback.
 */
package virusscan;

import android.content.Context;

import app.db.DatabaseHelper;

public final class VirusScanDatabase extends DatabaseHelper {

    public static VirusScanDatabase instance;

    public VirusScanDatabase(Context context) {
        super(context, "virusscan.db", 1);
    }

    public static VirusScanDatabase getInstance(Context context) {
        // Double-checked creation: only the first call's context is used, and later contexts are
        // ignored.
        if (instance == null) {
            synchronized (VirusScanDatabase.class) {
                if (instance == null) {
                    instance = new VirusScanDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void defineTables() {
        // Registers the callback that creates scan_result and its indexes.
        addCallback(new ScanResultDbCallback());
    }

    @Override
    public final void registerMigrations() {
    }
}
