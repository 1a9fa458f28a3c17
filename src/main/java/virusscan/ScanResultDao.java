/*
 * Writes scan results into the scan_result table of the single VirusScanDatabase instance, storing
 * each md5 in encrypted form when encryption yields text.
 */
package virusscan;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.alsato.boost.common.avengine.model.ScanResult;

import app.db.DatabaseHelper;

import crypto.AnswerCipher;

import app.database.FlatPositionMapper;

public final class ScanResultDao extends FlatPositionMapper {
    public ScanResultDao(Context context) {
        super(context, VirusScanDatabase.getInstance(context));
    }

    public final void insertScanResult(ScanResult scanResult, String versionCode) {
        ContentValues contentValues = new ContentValues();

        String md5 = scanResult.md5;
        String md5Encrypted = AnswerCipher.encrypt(md5);
        // If AnswerCipher returns null or empty, the plain md5 is stored instead.
        contentValues.put("md5", !TextUtils.isEmpty(md5Encrypted) ? md5Encrypted : md5);
        contentValues.put("scan_score", scanResult.score);
        contentValues.put("virus_name", scanResult.virusName);
        // versionCode must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException before any insert.
        contentValues.put("version_code", Integer.parseInt(versionCode));
        contentValues.put("package_name", scanResult.packageName);

        ((DatabaseHelper) primary).getWritableDatabase().insert("scan_result", null, contentValues);
    }
}
