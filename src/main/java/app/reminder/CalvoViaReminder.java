/*
 * Offers a notification at most every three days, and only once a full day has passed since first
 * install, on top of the base class checks. setLastRemindTime stores the time under
 * "last_remind_screenshot_clean" in the "notification_reminder" preferences, and getLastRemindTime
 * reads that key back through SharedPrefsUtil. The notification title is a plural string built
 * from the count given to the constructor.
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;

import app.notification.NotificationData;
import app.prefs.SharedPrefsUtil;
import app.util.AppInstallUtils;
import alsato.antivirus.boost.applock.R;

public final class CalvoViaReminder extends ReminderBase
{
    private static final int IDENTIFIER = 230407;
    /**
     * Count fixed at construction. It both chooses the plural form and fills the number in the
     * notification title.
     */
    public final int count;

    public CalvoViaReminder(Context context, int count)
    {
        super(context, 20);
        this.count = count;
    }


    @Override
    public boolean isRemindAllowed()
    {
        if (!super.isRemindAllowed())
        {
            return false;
        }

        // Tested after the base check. The result is true only when at least 86,400,000 ms (24 h)
        // have passed since first install; exactly 24 h counts as allowed.
        return System.currentTimeMillis() - AppInstallUtils.getFirstInstallTime(context) >= 24 * 60 * 60 * 1000L;
    }

    @Override
    public void setLastRemindTime(long time)
    {
        SharedPreferences preferences = context.getSharedPreferences("notification_reminder", 0);
        SharedPreferences.Editor editor =  preferences == null ? null : preferences.edit();
        if (editor != null)
        {
            editor.putLong("last_remind_screenshot_clean", time);
            editor.apply();
        }
    }

    @Override
    public long getLastRemindTime()
    {
        // Returns 0 when the key has never been written.
        return SharedPrefsUtil.instance.getLong(0L, context, "last_remind_screenshot_clean");
    }

    @Override
    public long getRemindInterval()
    {
        // 259,200,000 ms is 3 × 86,400,000, i.e. three days between reminders.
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
        // The first count picks the plural form and the second fills the format argument, so count
        // 5 yields the "other" form showing 5.
        NotificationData data = new NotificationData(context.getResources().getQuantityString(R.plurals.notification_title_screenshot_clean, count, count),
                context.getString(R.string.notification_desc_screenshot_clean));
        data.text = context.getString(R.string.clean);
        data.logo = R.drawable.keep_ic_notification_screenshot_clean;
        data.smallIcon = R.drawable.keep_ic_notification_screenshot_clean_small;
        data.title = "screenshot_clean";
        return data;
    }
}
