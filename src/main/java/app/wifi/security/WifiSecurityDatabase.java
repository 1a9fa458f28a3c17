/*
 * Helper for wifi_security.db at schema version 1 that registers the scan-table callback and no
 * migrations. WifiSecurityStore creates and holds the single shared instance.
 */
package app.wifi.security;

import android.annotation.SuppressLint;
import android.content.Context;

import app.db.DatabaseHelper;

public final class WifiSecurityDatabase extends DatabaseHelper {
    @SuppressLint("StaticFieldLeak")
    public static volatile WifiSecurityDatabase instance;

    public WifiSecurityDatabase(Context context) {
        super(context, "wifi_security.db", 1);
    }

    @Override
    public final void defineTables() {
         this.addCallback(new WifiScanTableCallback());
    }

    @Override
    public final void registerMigrations() {
    }
}
