/*
 * Supplies the shared decision logic for reminder notifications: subclasses give the interval,
 * last time, notification id and content, and this class decides whether to remind and records
 * each successful show.
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import app.notification.NotificationData;

import app.jump.ReminderNotificationHelper;

public abstract class ReminderBase implements Remindable {

    public final int type;
    public final Context context;

    public ReminderBase(Context context, int type) {
        this.type = type;
        // Only the application context is kept, not the one passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public final int getRemindType() {
        return type;
    }

    public abstract long getRemindInterval();

    public abstract int getNotificationId();

    public abstract NotificationData buildNotification();

    public abstract long getLastRemindTime();

    @Override
    public boolean isRemindAllowed() {
        SharedPreferences mainPrefs = context.getSharedPreferences("main", Context.MODE_PRIVATE);
        int launchTimes = mainPrefs == null ? 0 : mainPrefs.getInt("launch_times", 0);
        // No reminder until the app has been launched at least once.
        if (launchTimes < 1) {
            return false;
        }

        long minInterval = getRemindInterval();
        if (minInterval <= 0) {
            return false;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long lastRemindTime = getLastRemindTime();
        // Allowed when the clock is behind the last remind time or strictly more than the interval
        // has passed: with last 1,000 and interval 300,000, reminding is allowed from 301,001.
        return currentTimeMillis < lastRemindTime || currentTimeMillis - lastRemindTime > minInterval;
    }

    @Override
    public boolean isRemindNeeded() {
        NotificationData data = buildNotification();
        // The last remind time is written only when a notification was built and the helper
        // reports it shown.
        boolean isSuccess = data != null && ReminderNotificationHelper.showReminderNotification(getNotificationId(), context, data);
        if (isSuccess) {
            setLastRemindTime(System.currentTimeMillis());
        }
        return isSuccess;
    }
}
