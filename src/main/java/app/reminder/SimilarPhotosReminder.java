/*
 * Gates and builds a similar-photos notification. After the base check, it needs five minutes
 * since first install and a day since "last_enter_time" in the "similar_photo" preferences. It
 * reminds at most daily, and keeps the last remind time in "notification_reminder" under
 * "last_remind_similar_photos_time".
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import app.core2.ThLogger;
import app.notification.NotificationData;
import app.util.AppInstallUtils;
import alsato.antivirus.boost.applock.R;

public final class SimilarPhotosReminder extends ReminderBase
{
    public static final int IDENTIFIER = 230309;
    public static final ThLogger LOG = new ThLogger(SimilarPhotosReminder.class.getSimpleName());

    public SimilarPhotosReminder(Context context)
    {
        super(context, 15);
    }

    @Override
    public boolean isRemindAllowed()
    {
        if (!super.isRemindAllowed())
        {
            LOG.logDebugText("Shouldn't remind because of min remind interval of the remind of SimilarPhotos.");
            return false;
        }

        // The threshold here is five minutes (300,000 ms) since first install.
        if (System.currentTimeMillis() - AppInstallUtils.getFirstInstallTime(context) < 5 * 60 * 1000L)
        {
            LOG.logDebugText("Shouldn't remind because it is in 1 day after first install.");
            return false;
        }

        SharedPreferences alvaVelPreferences = context.getSharedPreferences("similar_photo", 0);
        // With no stored enter time, 0 is subtracted, so the elapsed value is the current time and
        // the next check passes.
        long timeFromLast = System.currentTimeMillis()
                - (alvaVelPreferences == null ? 0L : alvaVelPreferences.getLong("last_enter_time", 0L));
        // Blocks only when the last entry was less than 24 h ago; a future entry time gives a
        // non-positive value and is not blocked.
        if (timeFromLast > 0L && timeFromLast < 24 * 60 * 60 * 1000L)
        {
            LOG.logDebugText("Shouldn't remind because of min clean interval of the last entered SimilarPhotos.");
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
            editor.putLong("last_remind_similar_photos_time", time);
            editor.apply();
        }
    }

    @Override
    public long getLastRemindTime()
    {
        SharedPreferences preferences = context.getSharedPreferences("notification_reminder", 0);
        // Returns 0 when never reminded or when the preferences are null.
        return preferences != null ? preferences.getLong("last_remind_similar_photos_time", 0L) : 0L;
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
                Html.fromHtml(context.getResources().getString(R.string.notification_title_similar_photos)),
                context.getString(R.string.notification_desc_similar_photos));
        data.text = context.getString(R.string.btn_notification_clean);
        data.logo = R.drawable.keep_img_notification_similar_photos_logo;
        // Uses the same small icon drawable as MireRiaReminder.
        data.smallIcon = R.drawable.keep_ic_notification_junk_clean_small;
        data.title = "similar_photos";
        return data;
    }
}
