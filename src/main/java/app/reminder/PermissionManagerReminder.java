/*
 * Gates and builds a notification prompting the user to manage app permissions. After the base
 * check, it needs a full day since first install and a day since
 * "permission_manager_last_entry_time" in the "permission_manager" preferences. It reminds at most
 * daily, and stores the last remind time in "notification_reminder". The notification title counts
 * whole days since that last entry, or since install when no entry time is positive.
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import app.core2.ThLogger;
import app.notification.NotificationData;
import app.util.AppInstallUtils;
import alsato.antivirus.boost.applock.R;

public final class PermissionManagerReminder extends ReminderBase
{
    public static final int IDENTIFIER = 230404;
    public static final ThLogger LOG = ThLogger.forClass(PermissionManagerReminder.class);

    public PermissionManagerReminder(Context context)
    {
        super(context, 17);
    }

    @Override
    public boolean isRemindAllowed()
    {
        if (!super.isRemindAllowed())
        {
            LOG.logDebugText("Shouldn't remind because of min remind interval of the remind of PermissionManager.");
            return false;
        }

        // 24 * 60 * 60 * 1000L = 86,400,000 ms; under that since first install, no reminder.
        if (System.currentTimeMillis() - AppInstallUtils.getFirstInstallTime(context) < 24 * 60 * 60 * 1000L)
        {
            LOG.logDebugText("Shouldn't remind because it is in 1 day after first install.");
            return false;
        }

        SharedPreferences permissionPreferences = context.getSharedPreferences("permission_manager", 0);
        // An absent entry time reads as 0, making timeFromLast the current time, which passes the
        // next check.
        long timeFromLast = System.currentTimeMillis()
                - (permissionPreferences == null ? 0L : permissionPreferences.getLong("permission_manager_last_entry_time", 0L));
        // Only an entry within the last 24 h blocks; an entry time at or after now gives a
        // non-positive difference and is ignored.
        if (timeFromLast > 0L && timeFromLast < 24 * 60 * 60 * 1000L)
        {
            LOG.logDebugText("Shouldn't remind because of min interval of the last entry of PermissionManager.");
            return false;
        }
        return true;
    }

    @Override
    public void setLastRemindTime(long time)
    {
        SharedPreferences preferences = context.getSharedPreferences("notification_reminder", 0);
        SharedPreferences.Editor editor = preferences == null ? null : preferences.edit();
        if (editor != null)
        {
            editor.putLong("last_remind_permission_manager_time", time);
            editor.apply();
        }
    }

    @Override
    public long getLastRemindTime()
    {
        SharedPreferences preferences = context.getSharedPreferences("notification_reminder", 0);
        // Returns -1 when never reminded or when the preferences are null.
        return preferences == null ? -1L : preferences.getLong("last_remind_permission_manager_time", -1L);
    }

    @Override
    public long getRemindInterval()
    {
        // One day between reminders.
        return 86400000L;
    }

    @Override
    public int getNotificationId()
    {
        return IDENTIFIER;
    }

    @Override
    public NotificationData buildNotification()
    {
        long disposeTimeSpan;

        long currentTime = System.currentTimeMillis();
        SharedPreferences permissionPreferences = context.getSharedPreferences("permission_manager", 0);
        long lastEntryTime = permissionPreferences == null ? 0L : permissionPreferences.getLong("permission_manager_last_entry_time", 0L);
        // Any non-positive stored value, not only 0, falls back to the install time as the start
        // of the span.
        if (lastEntryTime <= 0)
        {
            disposeTimeSpan = currentTime - AppInstallUtils.getFirstInstallTime(context);
        } else
        {
            disposeTimeSpan = currentTime - lastEntryTime;
        }

        // Truncating division: 50 h gives 2 days.
        long disposeTimeDay = disposeTimeSpan / (24 * 3600 * 1000);
        // Spans under one day give 0, which is raised to 1 so the plural title never shows zero
        // days.
        int num = (int) disposeTimeDay <= 0 ? 1 : (int) disposeTimeDay;
        NotificationData data = new NotificationData(
                Html.fromHtml(context.getResources().getQuantityString(R.plurals.notification_title_need_manage_permissions, num, num)),
                context.getString(R.string.notification_desc_permission_manager));
        data.text = context.getString(R.string.text_permission_manage);
        data.logo = R.drawable.keep_img_notification_permission_manager_logo;
        data.smallIcon = R.drawable.keep_ic_permission_manager_small;
        data.title = "permission_manager";
        return data;
    }
}
