/*
 * Creates the wifi_security_scan table when the database is first built and does nothing on
 * upgrade.
 */
package app.wifi.security;

import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

public final class WifiScanTableCallback extends DatabaseHelper.NoOpMigration {

    @Override
    public final void onUpgrade(SQLiteDatabase database, int version) {
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Both flag columns default to 0. SSID is UNIQUE and NOT NULL, so each network has at most
        // one row, which update2 in WifiSecurityStore matches by SSID.
        database.execSQL("CREATE TABLE IF NOT EXISTS `wifi_security_scan` (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " timestamp INTEGER NOT NULL," + // record field
                " IS_RISK INTEGER DEFAULT 0," +
                " IS_IN_WHITE_LIST INTEGER DEFAULT 0," +
                " RISK_INFO TEXT," +
                " SSID TEXT NOT NULL UNIQUE" +  // NOT NULL UNIQUE
                ");"
        );
    }
}
