package dbutil;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

/**
 * An open helper and the database opened from it; database stays null until first opened.
 */
public final class DatabaseHolder {
    public final DatabaseHelper openHelper;
    /**
     * Not final: it is set when the helper's database is first opened.
     */
    public SQLiteDatabase database;

    public DatabaseHolder(DatabaseHelper openHelper) {
        this.openHelper = openHelper;
    }
}
