/*
 * Decides when to show the AppLock reminder notification and builds it from a cached list of apps
 * recommended for locking. ReminderBase supplies the shared launch-count and interval checks, and
 * this class adds that AppLock must still be off and that the reminder has not been shown too
 * often. Each successful reminder updates two values in the notification_reminder preferences: the
 * last remind time, and a counter that isRemindAllowed reads back. When the cache of recommended
 * apps is empty or older than a day, a background job is queued to rebuild it.
 */
package app.reminder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import applock.AppLockManager;

import com.alsato.boost.applock.service.RefreshInstalledRecommendToLockAppsCacheJobIntentService;

import alsato.antivirus.boost.applock.R;

import app.core2.ThLogger;

import app.notification.NotificationData;

public final class AppLockReminder extends ReminderBase {

    public static final ThLogger logger = ThLogger.forClass(AppLockReminder.class);

    public AppLockReminder(Context context) {
        super(context, 4);
    }

    @Override
    public final boolean isRemindAllowed() {
        // The base check runs first, so the launch count and the four-day interval gate everything
        // below.
        if (!super.isRemindAllowed()) {
            logger.logDebugText("Shouldn't remind because of min remind interval of the remind of AppLock.");
            return false;
        }

        SharedPreferences appLockPrefs = context.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        boolean isAppLockEnabled = appLockPrefs != null && appLockPrefs.getBoolean("lock_enabled", false);
        if (isAppLockEnabled) {
            logger.logDebugText("Shouldn't remind because AppLock is already enabled.");
            return false;
        }

        SharedPreferences reminderPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        long remindTimes = reminderPrefs != null ? reminderPrefs.getLong("remind_applock_times", -1L) : -1L;
        long maxTime = 4;
        // The counter starts at -1 and isRemindNeeded stores one more after each shown reminder,
        // so it reads -1, 0, 1, 2, 3, 4 before six successful reminders and 5 after the sixth,
        // which is the first value that blocks.
        if (remindTimes > maxTime) {
            logger.logDebugText("Shouldn't remind because remind times is reach the max times.");
            return false;
        }
        return true;
    }

    @Override
    public final boolean isRemindNeeded() {
        boolean remindNeeded = super.isRemindNeeded();
        if (remindNeeded) {
            SharedPreferences reminderPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
            // Counting only when super.isRemindNeeded succeeded means a notification that failed
            // to build or show does not use up one of the allowed reminders.
            long remindTimes = (reminderPrefs != null ? reminderPrefs.getLong("remind_applock_times", -1L) : -1L) + 1L;
            SharedPreferences editPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = editPrefs == null ? null : editPrefs.edit();
            if (editor != null) {
                editor.putLong("remind_applock_times", remindTimes);
                editor.apply();
            }
        }
        return remindNeeded;
    }

    @Override
    public final void setLastRemindTime(long lastRemindTime) {
        SharedPreferences reminderPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = reminderPrefs == null ? null : reminderPrefs.edit();
        if (editor != null) {
            editor.putLong("last_remind_applock_time", lastRemindTime);
            editor.apply();
        }
    }

    @Override
    public final long getLastRemindTime() {
        SharedPreferences reminderPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        // -1 when never set, so the base check sees the current time as far past it.
        return reminderPrefs != null ? reminderPrefs.getLong("last_remind_applock_time", -1L) : -1L;
    }

    @Override
    public final long getRemindInterval() {
        // Four days in milliseconds: 4 × 86,400,000.
        return 345600000L;
    }

    @Override
    public final int getNotificationId() {
        return 180827;
    }

    @Override
    public final NotificationData buildNotification() {
        Context appLockContext = AppLockManager.getInstance(context).appContext;
        SharedPreferences appLockPrefs = appLockContext.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        String installedRecommendToLockApps = appLockPrefs == null ? null
            : appLockPrefs.getString("installed_recommend_to_lock_apps_cache", null);
        String[] recommendApps = null;
        // Empty or missing cache: the refresh job is queued and recommendApps stays null, so this
        // call returns no notification and a later call can use the rebuilt cache.
        if (TextUtils.isEmpty(installedRecommendToLockApps)) {
            AppLockManager.LOG.logDebugText("No Recommend Installed Apps, refresh cache now");
            // Reading the static field initializes the service class before it is enqueued.
            int jobId = RefreshInstalledRecommendToLockAppsCacheJobIntentService.INITIAL_VALUE;
            JobIntentService.enqueueWork(appLockContext, RefreshInstalledRecommendToLockAppsCacheJobIntentService.class, 180903,
                new Intent(appLockContext, RefreshInstalledRecommendToLockAppsCacheJobIntentService.class));
        } else {
            long currentTime = System.currentTimeMillis();
            SharedPreferences cachePrefs = appLockContext.getSharedPreferences("app_lock", Context.MODE_PRIVATE);
            long cacheTime = cachePrefs == null ? 0L
                : cachePrefs.getLong("cache_installed_recommend_to_lock_apps_time", 0L);
            long timeDiff = currentTime - cacheTime;
            // A negative difference means the stored cache time lies in the future, for example
            // after the clock moved back, and it is treated like a stale cache.
            if (timeDiff < 0
                || timeDiff > 86400000L) {
                AppLockManager.LOG.logDebugText("More than 1 day since last refresh Installed Recommend to lock Apps, refresh again.");
                int jobId = RefreshInstalledRecommendToLockAppsCacheJobIntentService.INITIAL_VALUE;
                JobIntentService.enqueueWork(appLockContext, RefreshInstalledRecommendToLockAppsCacheJobIntentService.class, 180903,
                    new Intent(appLockContext, RefreshInstalledRecommendToLockAppsCacheJobIntentService.class));
            }
            // The refresh runs in the background, so the current, possibly stale cache is still
            // split on '|'; "a|b|c" gives three entries.
            recommendApps = installedRecommendToLockApps.split("\\|");
        }

        // A cache holding only separators, such as "|", splits to an empty array because split
        // drops trailing empty strings.
        if (recommendApps == null || recommendApps.length <= 0) {
            logger.logDebugText("No recommend apps for applock.");
            return null;
        }

        // The plural title receives the count twice, once to pick the plural form and once as its
        // format argument; with three apps both are 3.
        NotificationData data = new NotificationData(
            Html.fromHtml(context.getResources().getQuantityString(R.plurals.notification_title_applock, recommendApps.length, recommendApps.length)),
            context.getString(R.string.notification_desc_applock));
        data.text = context.getString(R.string.protect);
        data.logo = R.drawable.keep_ic_notification_applock;
        data.smallIcon = R.drawable.keep_ic_notification_applock_small;
        // The title field gets a fixed key, separate from the formatted title passed to the
        // constructor.
        data.title = "app_lock";
        return data;

    }
}
