/*
 * Process-wide database helper for a database at version 1, whose only table is created by
 * ZalmeNiaTableCreator and which registers no migrations.
 */
package app.zalmenia.store;

import android.content.Context;

import app.db.DatabaseHelper;

public final class ZalmeNiaDatabase extends DatabaseHelper {

    public static volatile ZalmeNiaDatabase instance = null;

    static ZalmeNiaDatabase getInstance(final Context context) {
        // Double-checked locking on a volatile field creates at most one instance, and only the
        // first caller's context is passed to the helper.
        if (instance == null) {
            synchronized (ZalmeNiaDatabase.class) {
                if (instance == null) {
                    instance = new ZalmeNiaDatabase(context);
                }
            }
        }

        return instance;
    }

    public ZalmeNiaDatabase(Context context) {
        super(context, "zalmenia.db", 1);
    }

    @Override
    public final void defineTables() {
        addCallback(new ZalmeNiaTableCreator());
    }

    @Override
    public final void registerMigrations() {

    }
}
