/*
 * Decides whether to show a junk-clean notification and builds it. isRemindAllowed passes only if
 * the base check passes, a day has gone by since first install, and a day has gone by since the
 * "last_clean_junk_time" stored in the "junk_clean" preferences. The interval comes from the
 * user's "frequency_junk_clean_reminder" setting. The last remind time is kept in
 * "notification_reminder" under "last_remind_junk_clean_time". The notification title shows the
 * whole days since the last clean, or since install if no clean was ever recorded.
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import app.core2.ThLogger;
import app.notification.NotificationData;
import app.prefs.SharedPrefsUtil;
import app.util.AppInstallUtils;
import alsato.antivirus.boost.applock.R;

public final class MireRiaReminder extends ReminderBase
{
    public static final int IDENTIFIER = 180813;
    public static final ThLogger LOG = ThLogger.forClass(MireRiaReminder.class);

    public MireRiaReminder(Context context)
    {
        super(context, 0);
    }

    //是否允许提醒，就是根据间隔来决定。
    @Override
    public boolean isRemindAllowed()
    {

        if (!super.isRemindAllowed())
        {
            LOG.logDebugText("Shouldn't remind because of min remind interval of the remind of MireRia.");
            return false;
        }

        //安装了之后第一次的话启动超过一天的话才可以，其实就是不是立马就去清理
        if (System.currentTimeMillis() - AppInstallUtils.getFirstInstallTime(context) < 24 * 60 * 60 * 1000L)
        {
            LOG.logDebugText("Shouldn't remind because it is in 1 day after first install.");
            return false;
        }

        SharedPreferences mireRiaPreferences = context.getSharedPreferences("junk_clean", 0);
        // If no clean time is stored, 0 is subtracted, so timeFromLast equals the current time and
        // passes the check below.
        long timeFromLast = System.currentTimeMillis()
                - (mireRiaPreferences == null ? 0L : mireRiaPreferences.getLong("last_clean_junk_time", 0L));

        // A stored clean time at or after now gives timeFromLast <= 0, and this check then does
        // not block the reminder.
        if (timeFromLast > 0 && timeFromLast < 24 * 60 * 60 * 1000)
        {
            LOG.logDebugText("Shouldn't remind because of min clean interval of the last MireRia.");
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
            editor.putLong("last_remind_junk_clean_time", time);
            editor.apply();
        }
    }

    @Override
    public long getLastRemindTime()
    {
        SharedPreferences preferences = context.getSharedPreferences("notification_reminder", 0);
        // Returns -1 when nothing has been stored or the preferences are null.
        return preferences != null ? preferences.getLong("last_remind_junk_clean_time", -1L) : -1L;
    }
    //获得来自用户的提醒设置，frequency_junk_clean_reminder 这个字段是从用户配置中得到的
    @Override
    public long getRemindInterval()
    {
        // Defaults to 1 when unset, which maps to three days.
        int frequency = SharedPrefsUtil.instance.getInt(context, 1, "frequency_junk_clean_reminder");
        if (frequency == 0)
        {
            // 86,400,000 ms is one day.
            return 86400000L;
        } else if (frequency == 1)
        {
            return 259200000L;
        } else if (frequency == 2)
        {
            // 604,800,000 ms is seven days.
            return 604800000L;
        }
        // Any stored value other than 0, 1 or 2 returns -1.
        return -1;

    }

    @Override
    public int getNotificationId()
    {
        return IDENTIFIER;
    }
    //构建通知信息
    @Override
    public NotificationData buildNotification()
    {
        long lastCleanTimeSpan;

        //获得上次清理时间，如果从来没有清理，则获得第一次运行到现在的时间差。  天为单位。
        final long currentTime = System.currentTimeMillis();
        SharedPreferences mireRiaPreferences = context.getSharedPreferences("junk_clean", 0);
        long lastCleanTime = mireRiaPreferences == null ? 0L : mireRiaPreferences.getLong("last_clean_junk_time", 0L);
        // Only an exact 0 means "never cleaned"; this is also the value read when the key is
        // absent.
        if (lastCleanTime == 0)
        {
            lastCleanTimeSpan = currentTime - AppInstallUtils.getFirstInstallTime(context);
        } else
        {
            lastCleanTimeSpan = currentTime - lastCleanTime;
        }

        // Integer division truncates, so 36 h gives 1 and 71 h gives 2.
        long lastCleanDay = lastCleanTimeSpan / (24 * 3600 * 1000);
        // Clamps to at least 1, so a span under one day (for example 5 h gives 0) still reads as 1
        // day in the title.
        int num = (int) lastCleanDay <= 0 ? 1 : (int) lastCleanDay;
        NotificationData data = new NotificationData(
                Html.fromHtml(context.getResources().getQuantityString(R.plurals.notification_title_need_clean, num, num)),
                context.getString(R.string.notification_desc_junk_clean));
        data.text = context.getString(R.string.btn_notification_clean);
        data.logo = R.drawable.keep_img_notification_clean_logo;
        data.smallIcon = R.drawable.keep_ic_notification_junk_clean_small;
        data.title = "junk_clean";
        return data;
    }
}
