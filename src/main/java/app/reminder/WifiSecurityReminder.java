/*
 * Offers a Wi-Fi security scan notification at most every three days, and only after a full day
 * since first install, on top of the base class checks. The remind time is written under
 * "last_remind_wifi_security_scan" in "notification_reminder" and read back through
 * SharedPrefsUtil. The notification has a fixed, non-plural title and description.
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import app.notification.NotificationData;
import app.prefs.SharedPrefsUtil;
import app.util.AppInstallUtils;
import alsato.antivirus.boost.applock.R;

public final class WifiSecurityReminder extends ReminderBase
{
    private static final int IDENTIFIER = 211110;

    public WifiSecurityReminder(Context context)
    {
        super(context, 16);
    }

    @Override
    public boolean isRemindAllowed()
    {
        if (!super.isRemindAllowed())
        {
            return false;
        }

        // True only when 86,400,000 ms or more have passed since first install; exactly one day is
        // allowed.
        return System.currentTimeMillis() - AppInstallUtils.getFirstInstallTime(context) >= 24 * 60 * 60 * 1000L;
    }

    @Override
    public void setLastRemindTime(long time)
    {
        SharedPreferences preferences = context.getSharedPreferences("notification_reminder", 0);
        SharedPreferences.Editor editor =  preferences == null ? null : preferences.edit();
        if (editor != null)
        {
            editor.putLong("last_remind_wifi_security_scan", time);
            editor.apply();
        }
    }

    @Override
    public long getLastRemindTime()
    {
        // Returns 0 when nothing has been stored for this key.
        return SharedPrefsUtil.instance.getLong(0L, context, "last_remind_wifi_security_scan");
    }

    @Override
    public long getRemindInterval()
    {
        // Three days: 3 × 86,400,000 = 259,200,000 ms.
        return 259200000L;
    }

    @Override
    public int getNotificationId()
    {
        return IDENTIFIER;
    }

    @Override
    public NotificationData buildNotification()
    {
        // Unlike the sibling reminders, the title is a plain string with no HTML parsing.
        NotificationData data = new NotificationData(context.getString(R.string.notification_wifi_security_new_wifi_scan),
                context.getString(R.string.text_scan_now));
        data.text = context.getString(R.string.scan);
        data.logo = R.drawable.keep_ic_notification_wifi_security_scan;
        data.smallIcon = R.drawable.keep_ic_notification_wifi_security_scan_small;
        data.title = "wifi_security";
        return data;
    }
}
