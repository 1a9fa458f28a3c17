package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.DatabaseHelper;

/**
 * Local cache of cloud verdicts (table_appinfo), keyed by APK md5, so an unchanged app is not
 * sent to the cloud again; also holds the simplifiedapp table of apps the cloud asked about.
 */
public final class ScanCacheStore {
    public final SQLiteDatabase database;

    public ScanCacheStore(Context context) {
        this.database = CacheDatabase.getInstance(context).getWritableDatabase();
    }

    /**
     * The cached verdict for the app's md5 and package, or null when there is none.
     */
    public final com.trustlook.sdk.data.b findCachedResult(com.trustlook.sdk.data.d_2 item) {
        // Without an md5 there is no key to look up, so an item that was never hashed always
        // misses the cache.
        if (TextUtils.isEmpty(item.c)) {
            return null;
        }
        // Both md5 and package must match. md5 is UNIQUE, so there is at most one row, and it
        // misses when that md5 was stored under another package.
        Cursor cursor = database.query("table_appinfo", null, "md5=? AND package_name=?",
                new String[]{item.c, item.a}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            com.trustlook.sdk.data.b result = new com.trustlook.sdk.data.b(item.a, item.c);
            // d is not stored in the table; it is taken from the item being looked up.
            result.d = item.b;
            result.g = cursor.getInt(cursor.getColumnIndexOrThrow("score"));
            result.j = cursor.getString(cursor.getColumnIndexOrThrow("virus_name"));
            String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            // Only the second entry of h is stored (see saveResult), so h is rebuilt as {virus
            // name, summary} and stays null when no summary was saved.
            if (summary != null) {
                result.h = new String[]{result.j, summary};
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores a cloud verdict; items without md5 or without a verdict (score below 0) are skipped.
     */
    public final void saveResult(com.trustlook.sdk.data.b result) {
        // -1 is the score column's default and means no verdict, so such results are never cached.
        if (TextUtils.isEmpty(result.c) || result.g < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("package_name", result.e);
        values.put("md5", result.c);
        values.put("score", result.g);
        values.put("virus_name", result.j);
        // Only h[1] is kept; findCachedResult rebuilds h[0] from virus_name.
        values.put("summary", result.h != null && result.h.length >= 2 ? result.h[1] : null);
        values.put("update_time", System.currentTimeMillis());
        // md5 is UNIQUE, so a new verdict for the same md5 replaces the old row, even under
        // another package.
        database.insertWithOnConflict("table_appinfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Drops every cached verdict, e.g. after the API key was verified again.
     */
    public final void clearCache() {
        database.delete("table_appinfo", null, null);
    }

    /**
     * The cloud SDK's database file with its two tables.
     */
    public static final class CacheDatabase extends DatabaseHelper {
        public static volatile CacheDatabase instance;

        public CacheDatabase(Context context) {
            super(context, "ralvorio_cache.db", 1);
        }

        public static CacheDatabase getInstance(Context context) {
            if (instance == null) {
                synchronized (CacheDatabase.class) {
                    if (instance == null) {
                        // The application context is kept, so the shared helper holds no activity.
                        instance = new CacheDatabase(context.getApplicationContext());
                    }
                }
            }
            return instance;
        }

        @Override
        public final void defineTables() {
            addCallback(new Tables());
        }

        @Override
        public final void registerMigrations() {
        }
    }

    public static final class Tables extends DatabaseHelper.NoOpMigration {
        @Override
        public final void onCreate(SQLiteDatabase db) {
            // md5 UNIQUE makes one row per APK content, whatever package it was seen under.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_appinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, md5 TEXT UNIQUE, score INTEGER DEFAULT -1, virus_name TEXT, summary TEXT, update_time INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS simplifiedapp (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT, md5 TEXT UNIQUE, create_time INTEGER)");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion) {
        }
    }
}
