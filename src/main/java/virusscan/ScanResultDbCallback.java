/*
 * Creates the scan_result table and its package_name and md5 indexes when the database is first
 * created; upgrades change nothing.
 */
package virusscan;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class ScanResultDbCallback extends DatabaseHelper.NoOpMigration {

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // md5 is UNIQUE, so a second row with the same stored md5 is rejected; rows inserted
        // without a score get -100.
        String createScanTableSql = "CREATE TABLE IF NOT EXISTS `scan_result` (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "package_name TEXT NOT NULL, " +
            "md5 TEXT DEFAULT NULL UNIQUE, " +
            "virus_name TEXT DEFAULT NULL, " +
            "version_code INTEGER DEFAULT 0, " +
            "scan_score INTEGER DEFAULT -100)";
        db.execSQL(createScanTableSql);

        // IF NOT EXISTS makes each statement harmless if the table or index is already there.
        String createPackageNameIndexSql = "CREATE INDEX IF NOT EXISTS scanResultPackageNameIndex ON scan_result (package_name);";
        db.execSQL(createPackageNameIndexSql);

        String createMD5IndexSql = "CREATE INDEX IF NOT EXISTS scanResultMD5Index ON scan_result (md5);";
        db.execSQL(createMD5IndexSql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion) {

    }
}
