/*
 * Creates the notification_clean_config table, which keeps one row per package name with an
 * integer intercept type that defaults to 0. It also indexes package_name.
 */
package app.notification2;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class TelsaRaConfigTable extends DatabaseHelper.NoOpMigration {

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification_clean_config` (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "package_name TEXT NOT NULL UNIQUE, " +
                "intercept_type INTEGER NOT NULL DEFAULT 0" +
                ")"
        );

        db.execSQL("CREATE INDEX IF NOT EXISTS telsaRaAppsConfigPackageNameIndex ON notification_clean_config (package_name);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion) {
    }

}
