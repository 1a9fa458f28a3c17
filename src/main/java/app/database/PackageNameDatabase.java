/*
 * Reads and writes the package_to_name table in the shared common.db, creating that database on
 * first use and passing it to FlatPositionMapper as primary. Insert and update return success as a
 * boolean and log failures with both names instead of throwing.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.core2.ThLogger;

import app.db.DatabaseHelper;

public final class PackageNameDatabase extends FlatPositionMapper {

    public static final ThLogger logger = ThLogger.forClass(PackageNameDatabase.class);

    public PackageNameDatabase(Context context) {
        // ensureCommonDatabase runs as an argument expression, so the database exists before the
        // superclass constructor stores it.
        super(context, ensureCommonDatabase(context));
    }

    // Lazily creates the shared database before it is handed to the superclass.
    private static CommonDatabase ensureCommonDatabase(Context context) {
        if (CommonDatabase.instance == null) {
            synchronized (CommonDatabase.class) {
                if (CommonDatabase.instance == null) {
                    CommonDatabase.instance = new CommonDatabase(context);
                }
            }
        }
        return CommonDatabase.instance;
    }

    public final boolean insertAppName(String appName, String packageName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_name", appName);
        contentValues.put("package_name", packageName);
        SQLiteDatabase db = ((DatabaseHelper) this.primary).getWritableDatabase();
        long insertStatus = db.insert("package_to_name", null, contentValues);

        // insert returns the new row id, or -1 on failure, such as a second row for a package_name
        // that the UNIQUE column rejects.
        boolean result = insertStatus > 0;
        if (!result) {
            String errorMessage = "Insert app name failed, appName: ";
            errorMessage += appName;
            errorMessage += ", packageName: ";
            errorMessage += packageName;
            PackageNameDatabase.logger.logError(errorMessage, null);
        }

        return result;
    }

    public final boolean updateAppName(String appName, String packageName) {
        SQLiteDatabase db = ((DatabaseHelper) this.primary).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_name", appName);
        String whereClause = "package_name = ?";
        // Matches on package name only. An unknown package updates zero rows and returns false; no
        // row is inserted.
        int count = db.update("package_to_name", contentValues, whereClause, new String[]{packageName});
        boolean result = count > 0;
        if (!result) {
            String errorMessage = "Update app name failed, appName: ";
            errorMessage += appName;
            errorMessage += ", packName: ";
            errorMessage += packageName;
            PackageNameDatabase.logger.logError(errorMessage, null);
        }

        return result;
    }
}
