/*
 * Posts an optimization reminder notification whose tap opens LandingActivity with a jump_feature
 * Intent. That Intent names the target feature from notificationData.title and carries its extras
 * as params. showReminderNotification registers the channel, builds the PendingIntent, and then
 * chooses between custom RemoteViews layouts and a standard big-picture style. buildRemoteViews
 * fills one custom layout from the same NotificationData. The method returns true once the
 * notification is posted.
 */
package app.jump;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;
import androidx.core.app.NotificationCompat;

import app.core2.ThLogger;
import app.notification.NotificationData;
import app.util2.DeviceUtils;

import com.alsato.boost.main.ui.activity.LandingActivity;

import alsato.antivirus.boost.applock.R;

import java.util.Random;

public final class ReminderNotificationHelper {

    public static final ThLogger LOG = new ThLogger("NotificationGenerator");

    /**
     * Builds one custom layout. An empty title hides the title view, a missing large icon falls
     * back to the logo resource, the sub logo is set only when bigPicture exists, and the action
     * button shows notificationData.text.
     */
    public static RemoteViews buildRemoteViews(@LayoutRes int layoutResId,
                                               final Context context,
                                               final NotificationData notificationData) {
        final String packageName = context.getApplicationContext().getPackageName();

        RemoteViews remoteViews = new RemoteViews(packageName, layoutResId);

        // Set title
        if (!TextUtils.isEmpty(notificationData.contentTitle)) {
            remoteViews.setTextViewText(R.id.tv_title, notificationData.contentTitle);
        } else {
            remoteViews.setViewVisibility(R.id.tv_title, View.GONE);
        }

        // Set logo
        if (notificationData.largeIcon != null) {
            remoteViews.setImageViewBitmap(R.id.iv_logo, notificationData.largeIcon);
        } else {
            remoteViews.setImageViewResource(R.id.iv_logo, notificationData.logo);
        }

        // Set sub logo
        if (notificationData.bigPicture != null) {
            remoteViews.setImageViewBitmap(R.id.iv_sub_logo, notificationData.bigPicture);
        }

        // Set action button
        remoteViews.setTextViewText(R.id.btn_action, notificationData.text);

        // For >= S, hide icon frame
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setViewVisibility(R.id.fl_icon, View.GONE);
        } else {
            // Visibility is set explicitly in both cases so the layout's default does not matter.
            remoteViews.setViewVisibility(R.id.fl_icon, View.VISIBLE);
        }

        return remoteViews;
    }

    /**
     * Shows the reminder notification.
     */
    public static boolean showReminderNotification(int notificationId,
                                                   final Context context,
                                                   final NotificationData notificationData) {
        LOG.logDebugText("==> createRemindNotificationChannel");

        Context ctx = context.getApplicationContext();

        // Create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one; later calls
            // only refresh its name.
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                NotificationChannel channel = new NotificationChannel("optimization_reminder_important", context.getString(R.string.channel_name_optimize_reminder), NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }
        }

        // Create PendingIntent
        Intent intent = new Intent(ctx, LandingActivity.class);
        // These action and extra keys match what JumpIntentHandler.jumpToFeatureIfNeeded reads;
        // params is added only when extras exist.
        intent.setAction("jump_feature");
        intent.putExtra("from_ui", "Notification");
        intent.putExtra("to_feature", notificationData.title);
        if (notificationData.extras != null) {
            intent.putExtra("params", notificationData.extras);
        }

        // request code 使用随机数，否则不同 notification 会重用 pendingIntent
        PendingIntent contentIntent = PendingIntent.getActivity(ctx,
                new Random().nextInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Create builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "optimization_reminder_important");
        // The PendingIntent above uses FLAG_UPDATE_CURRENT, which replaces the extras of any
        // matching PendingIntent, together with FLAG_IMMUTABLE, since Android 12 and later require
        // a mutability flag. High priority governs pre-O devices, which have no channels.
        // VISIBILITY_SECRET keeps the notification off a secure lock screen, and auto-cancel
        // removes it after a tap.
        builder.setContentTitle(notificationData.contentTitle)
                .setContentText(notificationData.contentText)
                .setSmallIcon(notificationData.smallIcon)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setWhen(System.currentTimeMillis());

        // The autoCancel field chooses custom layouts over the standard style; setAutoCancel(true)
        // above applies in both cases.
        if (notificationData.autoCancel) {
            // Build custom views
            RemoteViews rv = buildRemoteViews(R.layout.keep_notification_reminder, context, notificationData);
            RemoteViews bigRv = buildRemoteViews(R.layout.keep_notification_reminder_expanded, context, notificationData);

            // Use custom view
            builder.setCustomContentView(rv);
            builder.setCustomBigContentView(bigRv);

            // The custom heads-up view is set only on devices that DeviceUtils reports as
            // supporting it; other devices get no custom heads-up view.
            if (DeviceUtils.isHeadsUpCustomViewSupported()) {
                builder.setCustomHeadsUpContentView(rv);
            }
        } else {
            if (notificationData.largeIcon != null) {
                // Passing null to bigLargeIcon hides the large icon while the notification is
                // expanded, because the same bitmap already serves as the big picture.
                builder.setLargeIcon(notificationData.largeIcon)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(notificationData.largeIcon).bigLargeIcon(null));
            }
        }

        Notification notification = builder.build();

        // Show notification
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts nothing and returns false when the notification service is unavailable.
        if (nm != null) {
            nm.notify(notificationId, notification);
            return true;
        }
        return false;
    }
}
