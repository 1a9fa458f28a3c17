package permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import app.core.AppAdsManager;
import app.core2.ThLogger;

/**
 * Status checks and settings pages of the special accesses the permission guides deal with.
 * A status is 1 when granted and 0 when not. The open/request methods start the system page for
 * this app; with showGuide set, the "enable the single option" guide is shown on top of it.
 */
public final class PermissionHelper {
    public static final ThLogger LOG = ThLogger.forClass(PermissionHelper.class);

    /**
     * Guide dialog shown over a settings page that holds just this app's switch.
     */
    private static final int GUIDE_SINGLE_OPTION = 4;

    /**
     * All-files access (guide type 15) exists from Android 11.
     */
    public static boolean isSupportedDevice() {
        // Callers add type 15 to their supported set only when this is true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Notification access: this app is an enabled notification listener.
     */
    public static int getNotificationStatus(Context context) {
        return AppAdsManager.isNotificationAccessEnabled(context) ? 1 : 0;
    }

    public static int getUsageStatus(Context context) {
        return AppAdsManager.hasUsageAccess(context) ? 1 : 0;
    }

    /**
     * Accessibility (guide type 9): one of this app's services is in the enabled accessibility
     * services list.
     */
    public static int getOtherStatus(Context context) {
        // A colon-separated list of package/service component names, or null when none is set.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return 0;
        }
        for (String service : enabled.split(":")) {
            // The slash makes a package whose name merely starts with ours not count.
            if (service.startsWith(context.getPackageName() + "/")) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * All-files access (guide type 15). Before Android 11 there is no such access to grant.
     */
    public static int getSpecialStatus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Reported as granted, so the type never counts as missing on older devices.
            return 1;
        }
        return Environment.isExternalStorageManager() ? 1 : 0;
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a power service this reports optimizations as not ignored.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * Draw over other apps (floating window).
     */
    public static void openFloatWindowSettings(Activity activity, boolean showGuide) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        // The guide is shown only when the settings page actually started.
        if (startSettings(activity, intent, -1) && showGuide) {
            CommonGuideDialogActivity.launchWithSayWhat(GUIDE_SINGLE_OPTION, activity);
        }
    }

    /**
     * Usage access (guide type 8).
     */
    public static void openPermissionSettings(Activity activity, boolean showGuide) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        // Some devices have no page for the package URI; the plain list is opened then.
        if (!startSettings(activity, intent, -1)) {
            AppAdsManager.requestUsageAccess(activity);
        }
        // The guide follows whichever page was opened, without checking the outcome.
        if (showGuide) {
            CommonGuideDialogActivity.launchWithSayWhat(GUIDE_SINGLE_OPTION, activity);
        }
    }

    /**
     * Notification access list. A missing settings page is thrown to the caller, which reports it.
     */
    public static void openNotificationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    public static void openAccessibilitySettings(Activity activity) {
        // A missing page is only logged; the caller gets no signal.
        startSettings(activity, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), -1);
    }

    /**
     * All-files access page of this app (Android 11+), for a result under requestCode. Where the
     * per-app page is missing, the list of all apps is opened.
     */
    public static void requestAllFilesAccess(Activity activity, int requestCode, boolean showGuide) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        // The || tries the list of all apps only when the per-app page failed; both report under
        // the same requestCode.
        boolean started = startSettings(activity, intent, requestCode)
                || startSettings(activity, new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), requestCode);
        if (started && showGuide) {
            CommonGuideDialogActivity.launchWithSayWhat(GUIDE_SINGLE_OPTION, activity);
        }
    }

    /**
     * The system "let the app run in the background" request, for a result under requestCode;
     * the list of optimized apps where the request screen is missing.
     */
    public static void requestIgnoreBatteryOptimizations(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + activity.getPackageName()));
        if (!startSettings(activity, intent, requestCode)) {
            // The fallback also starts for a result, so the result comes under requestCode either
            // way.
            startSettings(activity, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS), requestCode);
        }
    }

    /**
     * Starts a settings page, for a result when requestCode is not negative. A page the device
     * lacks is logged and gives false.
     */
    private static boolean startSettings(Activity activity, Intent intent, int requestCode) {
        try {
            // Callers pass -1 when they need no result.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LOG.logError("Cannot open " + intent.getAction(), e);
            return false;
        }
    }
}
