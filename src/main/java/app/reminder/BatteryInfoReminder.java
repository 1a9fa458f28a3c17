/*
 * Drives a battery information notification whose title and repeat interval depend on the infoType
 * chosen at construction. Types 1 and 2 may repeat every five minutes and any other type once a
 * day, and no reminder is allowed within five minutes of first install. Only types 0, 1 and 2
 * produce a notification; other values make buildNotification return null, so nothing is shown and
 * the last remind time is left unchanged.
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import alsato.antivirus.boost.applock.R;

import app.util.AppInstallUtils;

import app.core2.ThLogger;

import app.notification.NotificationData;

public final class BatteryInfoReminder extends ReminderBase {

    /**
     * Fixed for the object's lifetime; selects both the interval and the title resource.
     */
    public final int infoType;

    static {
        // Reading the static field initializes the ThLogger class.
        String tag = ThLogger.defaultTag;
    }

    public BatteryInfoReminder(Context context, int infoType) {
        super(context, 22);
        this.infoType = infoType;
    }

    @Override
    public final boolean isRemindAllowed() {
        if (!super.isRemindAllowed()) {
            return false;
        }

        // 300,000 ms is five minutes; the time elapsed since first install must be at least that.
        return System.currentTimeMillis() - AppInstallUtils.getFirstInstallTime(context) >= 300000L;
    }

    @Override
    public final void setLastRemindTime(long lastRemindTime) {
        SharedPreferences reminderPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = reminderPrefs == null ? null : reminderPrefs.edit();
        if (editor != null) {
            editor.putLong("last_remind_battery_info", lastRemindTime);
            editor.apply();
        }
    }

    @Override
    public final long getLastRemindTime() {
        SharedPreferences reminderPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        // Defaults to 0, so before the first reminder the base check sees all time since the epoch
        // as elapsed.
        return reminderPrefs != null ? reminderPrefs.getLong("last_remind_battery_info", 0L) : 0L;
    }

    @Override
    public final long getRemindInterval() {
        long interval;
        switch (infoType) {
            case 1:
            case 2:
                // Five minutes, the same span as the install delay.
                interval = 300000L;
                break;

            default:
                interval = 86400000L;
                break;
        }

        return interval;
    }

    @Override
    public final int getNotificationId() {
        return 230613;
    }

    @Override
    public final NotificationData buildNotification() {
        String title = null;
        switch (infoType) {
            case 0:
                title = context.getResources().getString(R.string.battery_info_notification_title_common);
                break;
            case 1:
                title = context.getResources().getString(R.string.battery_info_notification_title_charging_full);
                break;
            case 2:
                title = context.getResources().getString(R.string.battery_info_notification_title_draining);
                break;
            default:
                break;
        }

        // Unknown types end here, before the comment resource is read.
        if (title == null) {
            return null;
        }

        String comment = context.getResources().getString(R.string.battery_info_notification_comment_common);
        NotificationData data = new NotificationData(title, comment);
        data.text = context.getString(R.string.check);
        data.logo = R.drawable.keep_ic_notification_battery_info;
        data.smallIcon = R.drawable.keep_ic_notification_battery_info_small;
        data.title = "battery_info";
        return data;
    }
}
