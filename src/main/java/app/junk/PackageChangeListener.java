/*
 * Reacts to package install, replace and removal events. On install or replace, if the
 * clean-notification preference and the APK install reminder are both on, it walks external
 * storage with an ApkScanner looking for an APK of the same package and reports what it finds
 * through a callback. On removal it gathers the package's residual paths; on the main thread it
 * then sums their sizes and sends a notification naming the app when anything remains. Each
 * handler returns false early for a replacing event, for one excluded package name, or when
 * notifications are switched off.
 */
package app.junk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alsato.boost.mireria.model.ResidualFilesInfo;

import ads.admob.DelegatingCallback;
import alsato.antivirus.boost.applock.R;

import app.config.PrefsManager;
import app.core2.ThLogger;
import app.database.PackageNameDatabase;
import app.jump.NotificationReminder;
import app.junk.util.MireRiaUtil;
import app.pkgmonitor.PackageMonitor;
import app.resource.ResourceInfo;
import app.tasks.MultiTaskRunnable;
import app.util2.FileUtils;
import app.util2.FormatUtils;
import junk.scan.ResidualJunkScanner;

import java.io.File;

import java.util.List;

public final class PackageChangeListener implements PackageMonitor.Listener {
    public static final ThLogger LOG = ThLogger.forClass(PackageChangeListener.class);
    /**
     * Main-looper handler used to post notification work from the callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Records the installed app's label; PackageMonitor calls it on every install, first. */
    public static void storeAppName(Context context, String packageName) {
        AppNameStore anStore = new AppNameStore(context);
        ThLogger theLog = AppNameStore.logger;

        PackageManager pm = context.getApplicationContext().getPackageManager();
        String installedAppName;
        try {
            installedAppName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            theLog.logError("Get installed app name failed", e);
            installedAppName = "";
        }

        if (!TextUtils.isEmpty(installedAppName)) {
            String preSavedAppName = anStore.getAppName(packageName);
            PackageNameDatabase database = anStore.database;
            // installedAppName is known to be non-empty here, so the choice rests on the stored
            // name alone.
            if (TextUtils.isEmpty(preSavedAppName) && !TextUtils.isEmpty(installedAppName)) {
                database.insertAppName(installedAppName, packageName);
                AppNameStore.logger.logDebugText("Insert app name, appName: " + installedAppName + " ,packageName: " + packageName);
            } else if (!TextUtils.isEmpty(installedAppName) && !installedAppName.equals(preSavedAppName)) {
                database.updateAppName(installedAppName, packageName);
                AppNameStore.logger.logDebugText("Update app name, appName: " + installedAppName + " ,packageName: " + packageName);
            } else {
                AppNameStore.logger.logDebugText("An exist app name no need to update");
            }
        }
    }

    @Override
    public final boolean onPackageAdded(Context context, String packageName, boolean replacing) {
        if (replacing) {
            return false;
        } else if ("alsato.antivirus.boost.applock".equals(packageName)) {
            return false;
        } else if (!PrefsManager.getInstance().getBoolean("app", "IsPackageCleanNotificationEnabled", true)) {
            return false;
        } else {
            // A one-element array lets the callback set the return value. It is read right after
            // collectApks returns, so it reflects only results delivered before then.
            boolean[] result = new boolean[]{false};
            NotificationReminder reminder = NotificationReminder.getInstance(context);
            if (reminder.isApkInstallReminderEnabled()) {
                ResidualRequest req = new ResidualRequest(context, packageName, new DelegatingCallback(packageName, this, result, context));
                ApkScanner scnr = new ApkScanner(req);
                // scnr shares req, so a match sets req.found and its isCancelled turns true for
                // the rest of the walk.
                MireRiaUtil.collectApks(Environment.getExternalStorageDirectory().listFiles(), scnr, 0);
            }

            return result[0];
        }
    }

    @Override
    public final boolean onPackageReplaced(Context context, String packageName, boolean replacing) {
        LOG.logDebugText("==> onAppReplaced");
        // As in onPackageAdded, a true replacing flag ends handling at once.
        if (replacing) {
            return false;
        } else if ("alsato.antivirus.boost.applock".equals(packageName)) {
            return false;
        } else if (!PrefsManager.getInstance().getBoolean("app", "IsPackageCleanNotificationEnabled", true)) {
            return false;
        } else {
            boolean[] result = new boolean[]{false};
            NotificationReminder reminder = NotificationReminder.getInstance(context);
            if (reminder.isApkInstallReminderEnabled()) {
                ResidualRequest req = new ResidualRequest(context, packageName, info -> {
                    // Posted like the add handler's callback; only a found APK is reported.
                    if (info != null) {
                        handler.post(new MultiTaskRunnable(8, context, info));
                        // result[0] is set as soon as info arrives, before the posted runnable
                        // runs.
                        result[0] = true;
                    }
                });
                ApkScanner scnr = new ApkScanner(req);
                MireRiaUtil.collectApks(Environment.getExternalStorageDirectory().listFiles(), scnr, 0);
            }

            return result[0];
        }
    }

    @Override
    public final boolean onPackageRemoved(Context context, String packageName, boolean replacing) {
        if (replacing) {
            return false;
        }

        // Removal of this app itself is ignored.
        String currentPackageName = context.getPackageName();
        if (currentPackageName.equals(packageName)) {
            return false;
        }

        NotificationReminder reminder = NotificationReminder.getInstance(context);
        SharedPreferences prefs = reminder.context.getSharedPreferences("notification_reminder", 0);
        // A missing preferences object counts as enabled, and the flag also defaults to true.
        if (prefs != null && !prefs.getBoolean("uninstalled_apps_enabled", true)) {
            return false;
        } else if (!PrefsManager.getInstance().getBoolean("app", "IsPackageCleanNotificationEnabled", true)) {
            return false;
        } else {
            AppNameStore appNameStore = new AppNameStore(context);
            String appName = appNameStore.getAppName(packageName);
            ResidualFilesInfo rfInfo = new ResidualFilesInfo();
            rfInfo.title = appName;
            // Residual paths are gathered before posting, so the main-thread task only has to size
            // them.
            rfInfo.files = ResidualJunkScanner.findResidualPaths(packageName);
            this.handler.post(() -> {
                // Only leftovers that hold bytes are worth a notification.
                long size = 0;
                if (rfInfo.files != null) {
                    for (String path : rfInfo.files) {
                        size += FileUtils.getSize(new File(path));
                    }
                }
                if (size <= 0) {
                    return;
                }
                String name = TextUtils.isEmpty(rfInfo.title) ? packageName : rfInfo.title;
                NotificationReminder.getInstance(context).sendMireRiaNotification(null,
                        context.getString(R.string.notification_residual_files_found, name, FormatUtils.formatSize(1, size)));
            });
            // Returns true once the task is posted, whether or not a notification is sent later.
            return true;
        }
    }

    /**
     * Shared state for one APK search: the target package, the callback, and the match once found.
     * ApkScanner writes found and info, and its isCancelled reads found.
     */
    public static final class ResidualRequest {
        public final Context context;
        public final String packageName;
        public final ResultCallback callback;
        public ResourceInfo info;
        public boolean found = false;

        public ResidualRequest(Context context, String packageName, ResultCallback callback) {
            this.context = context;
            this.packageName = packageName;
            this.callback = callback;
        }

        public interface ResultCallback {
            void onResult(ResourceInfo result);
        }
    }
}
