/*
 * Posts the daily app-usage report notification when its broadcast arrives. It returns early on a
 * null intent, or when "daily_report_enabled" in the "app_diary" preferences is false. Otherwise
 * it reschedules the next report through DailyReportScheduler and makes sure the "app_diary"
 * channel exists. It then builds a custom notification whose tap opens LandingActivity on the app
 * diary feature. A posted notification is counted through NotificationReminder.reportReminder.
 */
package com.alsato.boost.cysarel.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.arch.core.util.Function;
import androidx.core.app.NotificationCompat;

import ads.admob.MultiCallback;

import app.core2.ThLogger;

import app.jump.NotificationReminder;

import com.alsato.boost.main.ui.activity.LandingActivity;

import alsato.antivirus.boost.applock.R;

import diary.DailyReportScheduler;

import app.util2.DeviceUtils;

public class CysaRelNotificationReceiver extends BroadcastReceiver {

    public static final ThLogger logger = new ThLogger("CysaRelNotificationReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        logger.d("==> onReceive");
        SharedPreferences preferences = context.getSharedPreferences("app_diary", Context.MODE_PRIVATE);
        // A missing key counts as enabled, so reports run until the user switches them off.
        if (preferences != null && !preferences.getBoolean("daily_report_enabled", true)) {
            logger.d("daily report not enabled");
            return;
        }

        // The next report is scheduled before any notification work, so it is queued even if the
        // notification manager turns out to be unavailable.
        DailyReportScheduler.getInstance(context).reschedule();

        NotificationReminder notificationReminder = NotificationReminder.getInstance(context);
        Context appContext = notificationReminder.context;
        // Channels exist only on API 26 and later. Creating one with an existing id does not add a
        // second channel. Sound and badge are turned off.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager channelManager = (NotificationManager) appContext.getSystemService("notification");
            if (channelManager != null) {
                NotificationChannel channel = new NotificationChannel("app_diary", appContext.getString(R.string.title_app_diary), NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                channelManager.createNotificationChannel(channel);
            }
        }

        Intent landingIntent = new Intent(appContext, LandingActivity.class);
        landingIntent.setAction("jump_feature");
        landingIntent.putExtra("from_ui", "Notification");
        landingIntent.putExtra("to_feature", "app_diary");
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        PendingIntent contentIntent = PendingIntent.getActivity(appContext, 202, landingIntent, 201326592);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "app_diary");
        // One factory builds both the collapsed and the expanded layouts. Where the device
        // supports it, the collapsed views are reused for the heads-up view.
        Function<Integer, RemoteViews> remoteViewsFactory = new MultiCallback(notificationReminder, 14);
        RemoteViews views = remoteViewsFactory.apply(R.layout.keep_notification_reminder);
        RemoteViews expandedViews = remoteViewsFactory.apply(R.layout.keep_notification_reminder_expanded);
        builder.setCustomContentView(views).setCustomBigContentView(expandedViews)
                .setSmallIcon(R.drawable.keep_ic_notification_app_diary_small).setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true).setPriority(1)
                .setWhen(System.currentTimeMillis());
        if (DeviceUtils.isHeadsUpCustomViewSupported()) {
            builder.setCustomHeadsUpContentView(views);
        }
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService("notification");
        if (notificationManager != null) {
            // The fixed id 190307 makes each new report replace the previous one instead of
            // stacking.
            notificationManager.notify(190307, builder.build());
            NotificationReminder.reportReminder(8);
        }
    }
}
