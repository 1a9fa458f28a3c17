package lib.booster.app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The installed version record in the "main" preferences, which MainApplication compares with
 * the running version on every start to tell a fresh install from an upgrade.
 */
public final class ConfigHost {

    public static boolean setVersionCode(Context context, int versionCode) {
        SharedPreferences prefs = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        // A false result tells the caller the version was not recorded.
        if (prefs == null) {
            return false;
        }
        // apply() writes to disk later, but the new value is readable at once in this process.
        prefs.edit().putInt("version_code", versionCode).apply();
        return true;
    }
}
