/*
 * Defines the antivirus SQLite database, antivirus.db at schema version 2, as a lazily created
 * singleton. It registers the ignored-app and pattern tables, whose hooks build its schema.
 */
package app.antivirus.db;

import android.content.Context;

import app.db.DatabaseHelper;

public final class AntivirusDatabase extends DatabaseHelper {
    public static AntivirusDatabase instance;

    public AntivirusDatabase(Context context) {
        // Version 2 pairs with PatternTable.onUpgrade, which creates the pattern table only when
        // the old version is below 2.
        super(context, "antivirus.db", 2);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the first
     * caller's context is the one used.
     */
    public static AntivirusDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AntivirusDatabase.class) {
                if (instance == null) {
                    instance = new AntivirusDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void defineTables() {
        addCallback(new IgnoreAppTable());
        addCallback(new PatternTable());
    }

    @Override
    public final void registerMigrations() {
    }
}
