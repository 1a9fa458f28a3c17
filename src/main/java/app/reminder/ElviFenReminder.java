/*
 * Controls a daily reminder notification whose content comes from the big_files string and
 * drawable resources. Beyond ReminderBase's launch-count and interval checks, it waits five
 * minutes after first install and stays quiet if the last_entered_big_files_time stored in the
 * big_files preferences is less than a day old. A shown reminder stores its time under
 * last_remind_big_files_time, which getLastRemindTime reads back for the interval check.
 */
package app.reminder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import alsato.antivirus.boost.applock.R;

import app.util.AppInstallUtils;

import app.core2.ThLogger;

import app.notification.NotificationData;

public final class ElviFenReminder extends ReminderBase {

    public static final ThLogger logger = new ThLogger(ElviFenReminder.class.getSimpleName());

    public ElviFenReminder(Context context) {
        super(context, 14);
    }

    @Override
    public final boolean isRemindAllowed() {
        if (!super.isRemindAllowed()) {
            logger.logDebugText("Shouldn't remind because of min remind interval of the remind of ElviFen.");
            return false;
        }

        // 300,000 ms: five minutes since first install.
        if (System.currentTimeMillis() - AppInstallUtils.getFirstInstallTime(context) < 300000L) {
            logger.logDebugText("Shouldn't remind because it is in 1 day after first install.");
            return false;
        }

        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences elviFenPrefs = context.getSharedPreferences("big_files", Context.MODE_PRIVATE);
        // 0 when never entered, which makes duration equal to the current time and lets the
        // reminder through.
        long lastTime = elviFenPrefs == null ? 0L : elviFenPrefs.getLong("last_entered_big_files_time", 0L);
        long duration = currentTimeMillis - lastTime;
        // Skips the reminder if the user opened ElviFen within the last day. A future timestamp
        // does not block it.
        if (duration > 0
            && duration < 86400000L) {
            logger.logDebugText("Shouldn't remind because of min clean interval of the last entered ElviFen.");
            return false;
        }
        return true;
    }

    @Override
    public final void setLastRemindTime(long lastRemindTime) {
        SharedPreferences reminderPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = reminderPrefs == null ? null : reminderPrefs.edit();
        if (editor != null) {
            editor.putLong("last_remind_big_files_time", lastRemindTime);
            editor.apply();
        }
    }

    @Override
    public final long getLastRemindTime() {
        SharedPreferences reminderPrefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        // 0 when never reminded, so the first interval check passes.
        return reminderPrefs != null ? reminderPrefs.getLong("last_remind_big_files_time", 0L) : 0L;
    }


    @Override
    public final long getRemindInterval() {
        // One day; ReminderBase requires strictly more than this since the last reminder.
        return 86400000L;
    }

    @Override
    public final int getNotificationId() {
        return 230308;
    }

    @Override
    public final NotificationData buildNotification() {
        NotificationData data = new NotificationData(
            Html.fromHtml(context.getResources().getString(R.string.notification_title_big_files)),
            context.getString(R.string.notification_desc_big_files));
        data.text = context.getString(R.string.btn_notification_clean);
        data.logo = R.drawable.keep_img_notification_big_files_logo;
        data.smallIcon = R.drawable.keep_ic_notification_big_files_small;
        // Fixed key string stored in the title field, apart from the HTML-parsed title text.
        data.title = "big_files";
        return data;
    }
}
