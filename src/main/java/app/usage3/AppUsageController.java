/*
 * Holds the usage stats service and the process-wide state used to detect the foreground app: the
 * cached uid, the last permission check time and the permission result.
 */
package app.usage3;

import android.annotation.SuppressLint;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import app.core2.ThLogger;

public final class AppUsageController {
    public static final ThLogger logger = new ThLogger("AppUsageController");

    public final UsageStatsManager usageStatsManager;

    @SuppressLint("StaticFieldLeak")
    public static AppUsageController instance;

    public AppUsageController(Context context) {
        // Only the application context is kept, so the static fields do not hold an activity.
        appContext = context.getApplicationContext();
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
    }

    public static Context appContext;

    // Usage Access Permission
    public static long lastCheckTime = 0;
    public static boolean hasUsagePermission = false;

    // Cached uid of this app, -1 until resolved
    public static int uid = -1;
}
