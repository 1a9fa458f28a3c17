/*
 * Keeps one shared SQLite helper for the screenshot recycle bin; getInstance builds it on first
 * use, defineTables registers the table callback whose onCreate makes the table, and
 * registerMigrations adds none at version 1.
 */
package app.calvovia.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

/**
 * Database of the screenshot recycle bin: one row per recycled screenshot, keyed by the uuid it is
 * stored under in the bin's folder.
 */
public final class ScreenshotRecycleBinDatabase extends DatabaseHelper {
    private static final String DB_NAME = "screenshot_recycle_bin.db";
    /**
     * Volatile so the unlocked null check in getInstance only sees a fully built helper.
     */
    public static volatile ScreenshotRecycleBinDatabase instance;

    public ScreenshotRecycleBinDatabase(Context context) {
        super(context, DB_NAME, 1);
    }

    public static ScreenshotRecycleBinDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenshotRecycleBinDatabase.class) {
                if (instance == null) {
                    // Holding the application context keeps the shared helper from pinning a
                    // caller's activity.
                    instance = new ScreenshotRecycleBinDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void defineTables() {
        addCallback(new ScreenshotRecycleBinTable());
    }

    @Override
    public void registerMigrations() {
    }

    public static final class ScreenshotRecycleBinTable extends DatabaseHelper.NoOpMigration {
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE uuid makes a second insert under the same uuid fail rather than add a
            // duplicate row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `screenshot_recycle_bin` " +
                    "(_id INTEGER PRIMARY KEY AUTOINCREMENT, source_path TEXT NOT NULL, uuid TEXT NOT NULL UNIQUE, deleted_time INTEGER NOT NULL )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion) {
        }
    }
}
