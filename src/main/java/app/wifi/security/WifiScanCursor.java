/*
 * Cursor wrapper that turns rows of the wifi_security_scan table into WifiScanInfo objects. The
 * constructor looks up each column index by name once, and readRecord reads the current row with
 * those indexes. Callers therefore position the cursor, for example with moveToFirst and
 * moveToNext, before each call.
 */
package app.wifi.security;

import android.database.Cursor;

import app.db.AbstractCursor;
import app.wifi.scan.WifiScanInfo;

public final class WifiScanCursor extends AbstractCursor<WifiScanInfo> {

    public final int ssidColumn;
    public final int timestampColumn;
    public final int whiteListColumn;
    public final int riskColumn;
    public final int riskInfoColumn;

    public WifiScanCursor(Cursor cursor) {
        super(cursor);

        // getColumnIndex returns -1 for a missing column, so the wrapped cursor must come from a
        // query that selects all five columns.
        this.ssidColumn = cursor.getColumnIndex("SSID");
        this.timestampColumn = cursor.getColumnIndex("timestamp");
        this.whiteListColumn = cursor.getColumnIndex("IS_IN_WHITE_LIST");
        this.riskColumn = cursor.getColumnIndex("IS_RISK");
        this.riskInfoColumn = cursor.getColumnIndex("RISK_INFO");
    }

    public final WifiScanInfo readRecord() {
        // Both flags are stored as integers, and any nonzero value reads as true.
        boolean isInWhiteList = cursor.getInt(whiteListColumn) != 0;
        String ssid = cursor.getString(ssidColumn);
        long timestamp = cursor.getLong(timestampColumn);
        boolean isRisk = cursor.getInt(riskColumn) != 0;
        String riskInfo = cursor.getString(riskInfoColumn);

        return new WifiScanInfo(isInWhiteList, ssid, timestamp, isRisk, riskInfo);
    }
}
