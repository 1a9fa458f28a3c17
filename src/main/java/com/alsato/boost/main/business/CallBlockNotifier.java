/*
 * Keeps one process-wide notifier that turns a blocked call, or a count of them, into a text and
 * posts it. Both public methods go through post. post makes sure the channel exists on Android 8.0
 * and later, builds a tap intent for CallAssistantMainActivity, and posts under one fixed id.
 */
package com.alsato.boost.main.business;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alsato.boost.callassistant.ui.activity.CallAssistantMainActivity;

import alsato.antivirus.boost.applock.R;

/**
 * Posts the "call blocked" notification. Each block replaces the previous one; tapping it opens
 * the block history (through the call assistant page).
 */
public final class CallBlockNotifier {
    /**
     * Serves both as the notification id and as the PendingIntent request code, so every post
     * reuses one notification slot and one pending intent.
     */
    private static final int NOTIFICATION_ID = 190612;
    private static final String CHANNEL_ID = "call_assistant";
    public static volatile CallBlockNotifier instance;

    public final Context context;

    private CallBlockNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field. Only the first call's context is used, and it
     * is reduced to the application context so no activity is kept.
     */
    public static CallBlockNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (CallBlockNotifier.class) {
                if (instance == null) {
                    instance = new CallBlockNotifier(context);
                }
            }
        }
        return instance;
    }

    /**
     * Names the blocked caller: a contact name, or the number.
     */
    public final void notifyBlocked(String caller) {
        post(context.getString(R.string.call_assistant_notify_blocked_from, caller));
    }

    /**
     * Tells how many calls were blocked since the block history was last opened.
     */
    public final void notifyBlockedCount(int count) {
        post(context.getString(R.string.call_assistant_notify_blocked_count, count));
    }

    private void post(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Creating a channel that already exists does not add a second one, so this can
                // run on every post.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.a3b), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        Intent intent = new Intent(context, CallAssistantMainActivity.class);
        intent.setAction("action_jump_feature_page_block_history");
        // Needed because the activity is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses the pending intent for this request code and refreshes its
        // intent; FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.dc)
                .setContentTitle(context.getString(R.string.a3b))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
