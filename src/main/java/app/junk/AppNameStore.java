package app.junk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core2.ThLogger;
import app.database.PackageNameDatabase;
import app.db.DatabaseHelper;

/**
 * Looks up the app names remembered per package in the package_to_name table, so that files left
 * by an app can still be shown with its name after it is uninstalled.
 */
public final class AppNameStore {
    public static final ThLogger logger = ThLogger.forClass(AppNameStore.class);

    public final PackageNameDatabase database;

    public AppNameStore(Context context) {
        this.database = new PackageNameDatabase(context.getApplicationContext());
    }

    /**
     * Returns the stored name of the package, or null when none is stored.
     */
    public String getAppName(String packageName) {
        // A null package can have no row; return before it is bound as a query argument.
        if (packageName == null) {
            return null;
        }
        SQLiteDatabase db = ((DatabaseHelper) database.primary).getReadableDatabase();
        // try-with-resources closes the cursor on every path; any query failure is logged and read
        // as no name.
        try (Cursor cursor = db.query("package_to_name", new String[]{"app_name"}, "package_name = ?",
                new String[]{packageName}, null, null, null)) {
            // Only the first row is read if a package has several.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            logger.logError("Fail to query app name, packageName: " + packageName, e);
        }
        return null;
    }
}
