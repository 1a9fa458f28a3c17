/*
 * Gates and builds a network-traffic notification. After the base check, it needs five minutes
 * since first install and a day since the "last_network_traffic_scan_time" in the
 * "network_traffic" preferences. It allows one reminder per day, with the last remind time kept in
 * "notification_reminder" under "last_remind_network_traffic".
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import app.notification.NotificationData;
import app.util.AppInstallUtils;
import alsato.antivirus.boost.applock.R;

public final class NetworkTrafficReminder extends ReminderBase
{
    public static final int IDENTIFIER = 230406;

    public NetworkTrafficReminder(Context context)
    {
        super(context, 19);
    }

    @Override
    public boolean isRemindAllowed()
    {
        if (!super.isRemindAllowed())
        {
            return false;
        }

        // The install grace period is five minutes (300,000 ms), shorter than the one-day wait
        // used by several sibling reminders.
        if (System.currentTimeMillis() - AppInstallUtils.getFirstInstallTime(context) < 5 * 60 * 1000L)
        {
            return false;
        }

        SharedPreferences trafficPreferences = context.getSharedPreferences("network_traffic", 0);
        // A missing scan time reads as 0, so the difference is the current time and the one-day
        // check below passes.
        long timeFromLast = System.currentTimeMillis()
                - (trafficPreferences == null ? 0L : trafficPreferences.getLong("last_network_traffic_scan_time", 0L));
        // Blocks only when the last scan was strictly less than 24 h ago; a scan time in the
        // future gives a non-positive value and does not block.
        if (timeFromLast > 0L && timeFromLast < 24 * 60 * 60 * 1000L)
        {
            return false;
        }
        return true;
    }

    @Override
    public void setLastRemindTime(long time)
    {
        SharedPreferences preferences = context.getSharedPreferences("notification_reminder", 0);
        SharedPreferences.Editor editor =  preferences == null ? null : preferences.edit();
        if (editor != null)
        {
            editor.putLong("last_remind_network_traffic", time);
            editor.apply();
        }
    }

    @Override
    public long getLastRemindTime()
    {
        SharedPreferences preferences = context.getSharedPreferences("notification_reminder", 0);
        // Returns 0 when the key has never been set.
        return preferences == null ? 0L : preferences.getLong("last_remind_network_traffic", 0L);
    }

    @Override
    public long getRemindInterval()
    {
        // One day, in milliseconds.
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
        NotificationData data = new NotificationData(
                Html.fromHtml(context.getResources().getString(R.string.notification_title_network_traffic)),
                context.getString(R.string.notification_desc_network_traffic));
        data.text = context.getString(R.string.btn_notification_check);
        data.logo = R.drawable.keep_img_notification_network_traffic_logo;
        data.smallIcon = R.drawable.keep_ic_notification_network_traffic_small;
        data.title = "network_traffic";
        return data;
    }
}
