/*
 * Posts the antivirus reminder notification, whose custom collapsed and expanded layouts are
 * filled from a progress count. On API 26 and later it first registers a silent channel that shows
 * no badge. Tapping the notification opens LandingActivity with extras that route to the antivirus
 * feature. The notification goes out under id 190719, and reminder code 9 is reported afterwards.
 */
package app.antivirus;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.util2.DeviceUtils;
import app.jump.NotificationChannels;
import app.jump.NotificationReminder;
import app.jump.RemoteViewsFactory;

import com.alsato.boost.main.ui.activity.LandingActivity;

import alsato.antivirus.boost.applock.R;

public final class AntivirusNotificationTask implements Runnable {
    public final Context context;
    public final int progress;

    public AntivirusNotificationTask(Context context2, int i) {
        this.context = context2;
        this.progress = i;
    }

    @Override
    public final void run() {
        NotificationReminder reminder = NotificationReminder.getInstance(this.context);
        int sdkInt = Build.VERSION.SDK_INT;
        Context appContext = reminder.context;
        if (sdkInt >= 26) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService("notification");
            if (manager != null) {
                NotificationChannel channel = NotificationChannels.createAntivirusChannel(appContext.getString(R.string.title_antivirus));
                // Sound and badge are cleared on the channel object before it is registered,
                // because the app cannot change a channel's sound once the system has created that
                // channel.
                channel.setSound(null, null);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }
        Intent intent = new Intent(appContext, LandingActivity.class);
        intent.setAction("jump_feature");
        intent.putExtra("from_ui", "Notification");
        intent.putExtra("to_feature", "antivirus");
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 203, intent, 201326592);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "antivirus");
        RemoteViewsFactory viewsFactory = new RemoteViewsFactory(reminder, this.progress);
        RemoteViews views = (RemoteViews) viewsFactory.apply(R.layout.keep_notification_reminder);
        RemoteViews expandedViews = (RemoteViews) viewsFactory.apply(R.layout.keep_notification_reminder_expanded);
        builder.setCustomContentView(views).setCustomBigContentView(expandedViews)
                .setSmallIcon(R.drawable.keep_ic_notification_antivirus_small).setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setPriority(1)
                .setWhen(System.currentTimeMillis());
        // The collapsed view is reused as the heads-up view, but only on devices that DeviceUtils
        // reports as supporting custom heads-up content.
        if (DeviceUtils.isHeadsUpCustomViewSupported()) {
            builder.setCustomHeadsUpContentView(views);
        }
        NotificationManager manager = (NotificationManager) appContext.getSystemService("notification");
        if (manager != null) {
            // 190719 is the same number AppInstallListener passes for its install notification, so
            // the two share one slot. If the manager is null, nothing is posted or reported.
            manager.notify(190719, builder.build());
            NotificationReminder.reportReminder(9);
        }
    }
}
