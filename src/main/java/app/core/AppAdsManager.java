package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;

import alsato.antivirus.boost.applock.R;
import analytics.Analytics;
import app.core2.ThLogger;
import guide.GuideInfo;
import permission.request.GuideRequest;

/**
 * Special-access checks and requests shared by the features (usage access, notification access,
 * all-files access, floating window), plus the permission requesters the screens keep between
 * taps. The name is historical: nothing here shows ads.
 */
public final class AppAdsManager {
    public static final ThLogger LOG = ThLogger.forClass(AppAdsManager.class);

    /** Requester of the junk cleaner's all-files access guide (type 15), made on first use. */
    public static GuideRequest cachedPlacement;
    /** Requester of the notification access guide (type 5), made on first use. */
    public static GuideRequest bindNotificationRequester;

    public static AppAdsManager instance;

    public static AppAdsManager getInstance() {
        if (instance == null) {
            synchronized (AppAdsManager.class) {
                if (instance == null) {
                    instance = new AppAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * A deferred yes/no check, e.g. "is the access granted by now", run after the user came back
     * from a settings page.
     */
    public interface Checker {
        boolean check();
    }

    /**
     * All-files access: MANAGE_EXTERNAL_STORAGE from Android 11, the runtime storage permission
     * before.
     */
    public static boolean hasAllFilesAccess(Context context) {
        // Android 11 is API 30. isExternalStorageManager exists only from that level.
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.isExternalStorageManager();
        }
        // Before Android 11 the write storage permission stands for all-files access.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An alias of hasAllFilesAccess.
     */
    public static boolean hasStorageAccess(Context context) { return hasAllFilesAccess(context); }

    /**
     * The system "clear all app caches" screen (Android 11+) only serves apps holding all-files
     * access.
     */
    public static boolean canCleanAppCache(Context context) {
        // The version is checked first, so hasAllFilesAccess only runs on Android 11 and later.
        return Build.VERSION.SDK_INT >= 30 && hasAllFilesAccess(context);
    }

    /**
     * Usage access (PACKAGE_USAGE_STATS through app ops). MODE_DEFAULT falls back to the
     * permission itself, which is how the grant shows on some devices.
     */
    public static boolean hasUsageAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // checkOpNoThrow returns a mode instead of throwing for an unknown op.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasUsageAccessPermission(Context context) { return hasUsageAccess(context); }

    /**
     * Opens the system usage-access list; the caller checks the grant when the user comes back.
     */
    public static void requestUsageAccess(Activity activity) {
        try {
            // Some devices lack this page. The failure is only logged, and the caller's later
            // check still sees no grant.
            activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            LOG.logError("No usage access settings page", e);
        }
    }

    /**
     * Notification access: this app is among the enabled notification listeners.
     */
    public static boolean isNotificationAccessEnabled(Context context) {
        // The set holds the package names of enabled listeners, so any listener of this app
        // counts.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    /**
     * Reports whether a permission the user was sent to grant is granted, as event "PER_" + name.
     */
    public static void trackPermissionResult(String name, boolean granted) {
        // The result value is "success" or "failed". The event name is "PER_" followed by the
        // permission name.
        HashMap params = new HashMap();
        params.put("result", granted ? "success" : "failed");
        Analytics.getInstance().sendEvent("PER_" + name, params);
    }

    /**
     * Floating window (draw over other apps): 1 granted, 0 not granted. Before Android 6 the
     * permission is granted at install.
     */
    public final int getFloatingWindowPermissionState(Context context) {
        // canDrawOverlays exists only from API 23, so the version test must come first.
        if (Build.VERSION.SDK_INT < 23) {
            return 1;
        }
        return Settings.canDrawOverlays(context) ? 1 : 0;
    }

    /**
     * What the permission guide screens show of this app: its icon, its name and the tint of the
     * guide panel.
     */
    public static class AppIconSource extends GuideInfo {
        public final Context context;

        public AppIconSource(Context context) {
            // The application context, so the guide source holds no activity.
            this.context = context.getApplicationContext();
        }

        public String getAppName() {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        public Drawable getAppIconDrawable() {
            return context.getApplicationInfo().loadIcon(context.getPackageManager());
        }

        public int getPanelColorFilter() {
            // The app's primary theme colour tints the guide panel.
            return ContextCompat.getColor(context, R.color.th_primary);
        }
    }
}
