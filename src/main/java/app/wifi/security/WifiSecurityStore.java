/*
 * Reads and writes wifi scan records in the wifi_security_scan table of the shared
 * WifiSecurityDatabase. The constructor obtains that database through a lazily created
 * process-wide instance and passes it to the superclass. Each method casts the superclass's
 * primary field back to DatabaseHelper to reach the database. hasSsid tests whether a row exists,
 * insert2 adds a row and update2 rewrites the row with the same SSID. Because SSID is UNIQUE, an
 * SSID that is already stored has to go through update2. getWhiteListEntries returns whitelisted
 * rows, newest first.
 */
package app.wifi.security;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import app.database.FlatPositionMapper;
import app.db.DatabaseHelper;
import app.wifi.scan.WifiScanInfo;

public final class WifiSecurityStore extends FlatPositionMapper {

    public WifiSecurityStore(Context context) {
        super(context, databaseFor(context));
    }

    /**
     * Double-checked locking on the volatile field means the first context passed in creates the
     * helper, and every later call reuses that instance whatever context it gets.
     */
    private static WifiSecurityDatabase databaseFor(Context context) {
        if (WifiSecurityDatabase.instance == null) {
            synchronized (WifiSecurityDatabase.class) {
                if (WifiSecurityDatabase.instance == null) {
                    WifiSecurityDatabase.instance = new WifiSecurityDatabase(context);
                }
            }
        }

        return WifiSecurityDatabase.instance;
    }

    public boolean hasSsid(String ssid) {
        Cursor cursor = ((DatabaseHelper) primary).getReadableDatabase().query("wifi_security_scan", null,
                "SSID=?", new String[]{ssid}, null, null, null);
        int index = cursor.getColumnIndex("SSID");
        int scanTime = cursor.getColumnIndex("timestamp");
        int inWhiteList = cursor.getColumnIndex("IS_IN_WHITE_LIST");
        int isRisk = cursor.getColumnIndex("IS_RISK");
        int riskInfo = cursor.getColumnIndex("RISK_INFO");
        try {
            // moveToFirst is true exactly when at least one row has this SSID, and the finally
            // block closes the cursor on both paths.
            return cursor.moveToFirst();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    public ArrayList<WifiScanInfo> getWhiteListEntries() {
        ArrayList<WifiScanInfo> wifiList = new ArrayList<WifiScanInfo>();

        // The whitelist flag is written as 1, so only rows storing exactly 1 match, sorted by
        // timestamp descending.
        Cursor cursor = ((DatabaseHelper) primary).getReadableDatabase().query("wifi_security_scan",
                null, "IS_IN_WHITE_LIST=?", new String[]{"1"}, null, null, "timestamp DESC");

        // try-with-resources closes the wrapper. An empty result skips the loop and returns an
        // empty list.
        try (WifiScanCursor wifiCursor = new WifiScanCursor(cursor)) {
            if (wifiCursor.moveToFirst()) {
                do {
                    wifiList.add(wifiCursor.readRecord());
                } while (wifiCursor.moveToNext());
            }
        }

        return wifiList;

    }

    /**
     * Plain insert, so a duplicate SSID breaks the UNIQUE constraint and SQLiteDatabase.insert
     * returns -1, a result this method ignores.
     */
    public void insert2(WifiScanInfo wifiScanInfo){
        ContentValues values = new ContentValues();
        values.put("SSID", wifiScanInfo.ssid);
        values.put("timestamp", wifiScanInfo.lastScanTime);
        values.put("IS_IN_WHITE_LIST", wifiScanInfo.isInWhiteList ? 1 : 0);
        values.put("IS_RISK", wifiScanInfo.isRisk ? 1 : 0);
        values.put("RISK_INFO", wifiScanInfo.riskInfo);

        ((DatabaseHelper) primary).getWritableDatabase().insert("wifi_security_scan",null,values);

    }

    /**
     * Matches on SSID and rewrites every column. If no row has this SSID, nothing changes and no
     * row is created.
     */
    public void update2(WifiScanInfo wifiScanInfo){

        ContentValues values = new ContentValues();
        String ssid = wifiScanInfo.ssid;
        values.put("SSID", ssid);
        values.put("timestamp", wifiScanInfo.lastScanTime);
        values.put("IS_IN_WHITE_LIST", wifiScanInfo.isInWhiteList ? 1 : 0);
        values.put("IS_RISK", wifiScanInfo.isRisk ? 1 : 0);
        values.put("RISK_INFO", wifiScanInfo.riskInfo);

        ((DatabaseHelper) primary).getWritableDatabase().update(
                "wifi_security_scan",
                values,
                "SSID=?",
                new String[]{ssid});
    }
}
