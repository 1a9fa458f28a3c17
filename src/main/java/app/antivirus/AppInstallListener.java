/*
 * Reacts to package events from PackageMonitor while real-time monitoring is on, which is the
 * default when the flag is absent. A fresh install brings up a reminder notification that offers
 * to scan the new app, shows its icon as the big picture and carries its package name in the
 * extras. A replacement bumps a persisted count of upgraded, unscanned apps. From five onward it
 * posts AntivirusNotificationTask to the main thread. Removals are ignored.
 */
package app.antivirus;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core2.ThLogger;
import app.jump.NotificationReminder;
import app.jump.ReminderNotificationHelper;
import app.pkgmonitor.PackageMonitor;
import app.notification.NotificationData;
import app.util2.DeviceUtils;

import alsato.antivirus.boost.applock.R;

public final class AppInstallListener implements PackageMonitor.Listener {
    public static final ThLogger logger = ThLogger.forClass(AppInstallListener.class);
    /**
     * Bound to the main looper, so the notification task runs there whatever thread delivers the
     * package event.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppInstallListener() {
    }

    /**
     * Returns true only when the reminder notification was actually shown. A disabled monitor or
     * an empty package name gives false.
     */
    @Override
    public final boolean onPackageAdded(Context context, String str, boolean replacing) {
        logger.logDebugText("==> onAppInstalled, packageName: " + str);
        boolean shown = false;
        SharedPreferences operate = context.getSharedPreferences("antivirus", 0);
        if (operate == null || operate.getBoolean("is_realtime_monitor_enabled", true)) {
            NotificationReminder reminder = NotificationReminder.getInstance(context);
            if (TextUtils.isEmpty(str)) {
                NotificationReminder.logger.logDebugText("new package name is empty");
            } else {
                Context appContext = reminder.context;
                NotificationData data = new NotificationData(appContext.getResources()
                        .getString(R.string.notification_title_app_installed, DeviceUtils.getAppLabel(appContext, str)),
                        appContext.getString(R.string.notification_desc_antivirus_app));
                data.text = appContext.getString(R.string.scan);
                PackageManager packageManager = appContext.getPackageManager();
                Drawable drawable;
                // If the package can't be found or its icon fails to load, the error is logged and
                // a null drawable goes on to the bitmap conversion.
                try {
                    drawable = packageManager.getPackageInfo(str, 0).applicationInfo.loadIcon(packageManager);
                } catch (Exception e) {
                    DeviceUtils.logger.logError(null, e);
                    drawable = null;
                }
                Bitmap bitmap = DeviceUtils.drawableToBitmap(drawable);
                data.largeIcon = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.keep_ic_notification_antivirus);
                data.bigPicture = bitmap;
                data.smallIcon = R.drawable.keep_ic_notification_antivirus_small;
                data.title = "antivirus";
                data.extras = new Bundle();
                data.extras.putString("avsa://package_name", str);
                shown = ReminderNotificationHelper.showReminderNotification(190719, appContext, data);
                if (shown) {
                    NotificationReminder.reportReminder(12);
                }
            }
        }
        return shown;
    }

    /**
     * Always returns false, even when the reminder task is posted.
     */
    @Override
    public final boolean onPackageReplaced(Context context, String str, boolean replacing) {
        SharedPreferences operate = context.getSharedPreferences("antivirus", 0);
        if (operate == null || operate.getBoolean("is_realtime_monitor_enabled", true)) {
            SharedPreferences operate2 = context.getSharedPreferences("antivirus", 0);
            // A missing preferences file or key counts as zero. Example: a stored 4 gives i = 5,
            // which is saved and also posts the task with 5. The count is not reset here, so each
            // later replacement posts the task again with 6, 7 and so on.
            int i = (operate2 == null ? 0 : operate2.getInt("upgraded_non_scanned_apps_count", 0)) + 1;
            SharedPreferences operate3 = context.getSharedPreferences("antivirus", 0);
            SharedPreferences.Editor edit = operate3 == null ? null : operate3.edit();
            if (edit != null) {
                edit.putInt("upgraded_non_scanned_apps_count", i);
                edit.apply();
            }
            if (i >= 5) {
                this.mainHandler.post(new AntivirusNotificationTask(context, i));
            }
        }
        return false;
    }

    @Override
    public final boolean onPackageRemoved(Context context, String str, boolean replacing) {
        return false;
    }
}
