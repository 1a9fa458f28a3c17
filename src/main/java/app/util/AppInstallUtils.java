package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import app.core2.PrefsStore;
import app.core2.ThLogger;

/**
 * Facts about this installation: when the app was first installed, where it came from, whether
 * the developer mode is open, and the user's unit and battery-speed settings.
 */
public class AppInstallUtils {
    public static final ThLogger LOG = ThLogger.forClass(AppInstallUtils.class);

    /**
     * The "app_remote_config" preferences: where the app came from ("install_source",
     * "install_referrer"), read by the remote config conditions.
     */
    public static final PrefsStore prefs = new PrefsStore("app_remote_config");

    /** Used until a drain speed has been measured: about 10 hours from full to empty. */
    public static final float DEFAULT_DRAIN_SPEED_PER_MINUTE = 0.167f;
    /** Used until a charge speed has been measured: about 2 hours from empty to full. */
    public static final float DEFAULT_CHARGE_SPEED_PER_MINUTE = 0.833f;

    /**
     * Milliseconds since the epoch when the app was first installed on this device, or 0 when the
     * package manager cannot tell.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.logError(null, e);
            // 0 means unknown, not an install at the epoch.
            return 0;
        }
    }

    public static long getInstallDays(Context context) { return getFirstInstallTime(context); }

    /**
     * True once the developer door on the about screen has been opened with the password
     * ("developer_door_opened" in the "main" preferences). Remote config then also reads the
     * "test_" variants of its keys.
     */
    public static boolean isDebugMode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        // The "developer_door_opened" key defaults to false, so it is closed until stored.
        return preferences != null && preferences.getBoolean("developer_door_opened", false);
    }

    public static boolean isDeveloper(Context context) { return isDebugMode(context); }

    /**
     * Whether Google Play installed the app. An installer that cannot be read counts as not Play.
     */
    public static boolean isInstalledFromPlayStore(Context context) {
        try {
            // The constant is compared first, so a null installer, as for a sideloaded app, counts
            // as not Play.
            return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (IllegalArgumentException e) {
            // Thrown when the package manager does not know the package name.
            LOG.logError(null, e);
            return false;
        }
    }

    /**
     * The unit chosen in the settings: 1 for Celsius (the default), 2 for Fahrenheit.
     */
    public static int getTemperatureUnit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        // A stored value other than 1 or 2 is returned unchanged.
        return preferences == null ? 1 : preferences.getInt("temperature_unit", 1);
    }

    /**
     * The last measured battery drain in percent per minute, which BatteryChargeMonitor stores as
     * "battery_drain_speed"; DEFAULT_DRAIN_SPEED_PER_MINUTE before the first measurement.
     */
    public static double getDefaultDrainSpeed(Context context) {
        // Default 0.167 percent per minute: 100 percent lasts about 600 minutes.
        return readSpeed(context, "battery_drain_speed", DEFAULT_DRAIN_SPEED_PER_MINUTE);
    }

    /**
     * The last measured charge speed in percent per minute ("battery_charge_speed");
     * DEFAULT_CHARGE_SPEED_PER_MINUTE before the first measurement.
     */
    public static double getDefaultChargeSpeed(Context context) {
        // Default 0.833 percent per minute: 100 percent takes about 120 minutes.
        return readSpeed(context, "battery_charge_speed", DEFAULT_CHARGE_SPEED_PER_MINUTE);
    }

    private static double readSpeed(Context context, String key, float defaultSpeed) {
        SharedPreferences preferences = context.getSharedPreferences("battery", Context.MODE_PRIVATE);
        // The speed is stored as a float and returned widened to double.
        float speed = preferences == null ? defaultSpeed : preferences.getFloat(key, defaultSpeed);
        // A stored zero or negative speed would divide by zero in the estimate.
        return speed > 0 ? speed : defaultSpeed;
    }

    /**
     * Called right before a jump intent opens a feature screen: that screen switch is not a return
     * to the app, so the next app-open ad is skipped.
     */
    public static void onPrepareJump() {
        com.adtiny.core.AdManager.skipNextAppOpenAd();
    }
}
