package whatsappclean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

/**
 * Database of the WhatsApp cleaner's file recycle bin: one row per file moved into the bin.
 */
public final class FileRecycleBinDatabase extends DatabaseHelper {

    private static final String DB_NAME = "whatsapp_cleaner.db";
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    public static volatile FileRecycleBinDatabase instance;

    public FileRecycleBinDatabase(Context context) {
        super(context, DB_NAME, 1);
    }

    /**
     * One shared instance, built with the application context.
     */
    public static FileRecycleBinDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (FileRecycleBinDatabase.class) {
                if (instance == null) {
                    // The application context keeps the shared database from holding on to an
                    // Activity.
                    instance = new FileRecycleBinDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void defineTables() {
        addCallback(new FileRecycleBinTable());
    }

    /**
     * Version 1 is the only schema version, so there is nothing to migrate.
     */
    @Override
    public void registerMigrations() {
    }

    /**
     * Creates the file_recycle_bin table. uuid names the stored copy in the bin directory.
     */
    public static final class FileRecycleBinTable extends DatabaseHelper.NoOpMigration {
        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets this run again without failing on an existing table or index.
            db.execSQL("CREATE TABLE IF NOT EXISTS `file_recycle_bin` "
                    + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, source_path TEXT NOT NULL, uuid TEXT NOT NULL UNIQUE, "
                    + "deleted_time INTEGER NOT NULL, file_type INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE INDEX IF NOT EXISTS fileRecycleBinDeletedTimeIndex ON file_recycle_bin (deleted_time);");
        }

        /**
         * Empty because the database is still at version 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion) {
        }
    }
}
