/*
 * Declares the recycle-bin database: the SQLite file similar_photo.db at version 1. It is set up
 * through DatabaseHelper, with RecycleBinDbCallback as its table callback and no migrations.
 */
package app.alvavel.recyclebin;

import android.content.Context;

import app.db.DatabaseHelper;

public final class RecycleBinDatabase extends DatabaseHelper {

    private static final String DB_NAME = "similar_photo.db";
    public static RecycleBinDatabase instance;

    public RecycleBinDatabase(Context context) {
        super(context, DB_NAME, 1);
    }

    @Override
    public void defineTables() {
        addCallback(new RecycleBinDbCallback());
    }

    @Override
    public void registerMigrations() {
    }

    /**
     * The first call creates the shared instance with its context. Later calls return that
     * instance and ignore the context they pass.
     */
    public static RecycleBinDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RecycleBinDatabase.class) {
                if (instance == null) {
                    instance = new RecycleBinDatabase(context);
                }
            }
        }
        return instance;
    }

}
