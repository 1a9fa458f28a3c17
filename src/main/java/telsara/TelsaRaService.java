/*
 * Notification listener hooks that, while cleaning is enabled, send each posted notification to a
 * background worker thread. The worker checks the clearable and foreground flags, then a
 * per-package config table, to decide whether to intercept it. An intercepted notification is
 * stored, its content intent is kept in the manager's map under the stored id, and the shared
 * summary is reloaded. The main-thread handler then cancels the original and rebuilds one
 * foreground notification showing the junk count and icons. onServiceCreated must run first
 * because it creates the handlers and sets listenerService. EventBus events for enable, disable
 * and clean completion trigger a refresh, a summary reload or removal of the foreground
 * notification.
 */
package telsara;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;

import app.core2.ThLogger;
import app.notification2.TelsaRaConfigCursor;
import app.notification2.TelsaRaDatabase;
import app.telsara.TelsaRaManager;
import app.telsara.NotificationSummaryLoader;
import app.notification3.NotificationStore;
import util.CollectionUtils;
import app.util2.DeviceUtils;

import alsato.antivirus.boost.applock.R;

import events.JunkCleanAllCompleteEvent;
import events.JunkCleanCompleteEvent;
import events.NotificationCleanCompleteEvent;
import events.NotificationCleanDisabledEvent;
import events.NotificationCleanEnabledEvent;

import notificationmodel.NotificationInfo;
import notificationmodel.NotificationSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import push.service.NotificationListenerHooks;

public final class TelsaRaService extends NotificationListenerHooks {

    // Message codes shared by the worker and main handlers
    private static final int NOTIFICATION_ACTIVE = 0;
    /**
     * NOTIFICATION_POSTED is handled by both handlers. The worker filters, and the main handler
     * cancels. NOTIFICATION_ACTIVE is only sent from the worker to the main handler.
     */
    private static final int NOTIFICATION_POSTED = 1;
    private static final int NOTIFICATION_REFRESH = 2;
    private static final int NOTIFICATION_CLEANED_All = 3;

    /**
     * Once cleanedCount reaches this value, onNotificationPosted drops new posts. cleanedCount is
     * taken from summary.count, not from the number of posts received.
     */
    private static final int MAX_REMOVABLE_NOTIFICATION_COUNT = 500;
    /**
     * A fixed id makes each startForeground call replace the same foreground notification instead
     * of adding another one.
     */
    private static final int NOTIFICATION_ID_NOTIFICATION_CLEAN = 180725;

    public static final ThLogger log = new ThLogger(TelsaRaService.class.getSimpleName());

    /**
     * Set in onServiceCreated. Its pendingIntents map holds the content intents of intercepted
     * notifications, keyed by stored id.
     */
    public TelsaRaManager cleanSettings;

    public NotificationListenerService listenerService;
    /**
     * Bound to a background HandlerThread, so database work and summary loading stay off the main
     * thread.
     */
    public Handler workerHandler;
    /**
     * Bound to the main looper. Cancelling and foreground updates run here.
     */
    public Handler mainHandler;
    public RemoteViews notificationView;

    /**
     * Replaced from the summary on each foreground update. When it is empty, the foreground
     * notification is removed.
     */
    public List<NotificationInfo> junkNotifications;
    /**
     * Static, so the value is shared across instances. onServiceCreated resets it to 0.
     */
    public static int cleanedCount;

    /**
     * Volatile because the worker thread writes it and the main thread reads it in
     * updateForegroundNotification.
     */
    public volatile NotificationSummary summary;

    /**
     * Runs on the worker thread. Each branch reloads the summary before telling the main handler,
     * so the main side reads a value that is already current.
     */
    public final Callback workerCallback = new Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFICATION_POSTED: {
                    // A new notification post
                    log.logDebugText("Worker Thread received NOTIFICATION_POSTED");
                    // msg.obj is the notification passed in from onNotificationPosted.
                    StatusBarNotification sbn = (StatusBarNotification) msg.obj;

                    //Whether to intercept this post
                    if (shouldIntercept(sbn)) {
                        //Update NotificationSummary
                        summary = NotificationSummaryLoader.getNotificationsSummary(listenerService);
                        // Notify MainThread
                        mainHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
                    }
                    break;
                }
                case NOTIFICATION_REFRESH: {
                    // Need to refresh all notifications
                    log.logDebugText("Worker Thread received NOTIFICATION_REFRESH");
                    try {
                        // Reading active notifications can throw. The catch below logs the error
                        // and leaves the foreground notification unchanged.
                        StatusBarNotification[] activeNotifications = listenerService.getActiveNotifications();

                        //Skip if no active notifications
                        if (activeNotifications != null && activeNotifications.length > 0) {
                            for (StatusBarNotification sbn : activeNotifications) {
                                //Judge whether the notification should be intercepted
                                if (shouldIntercept(sbn)) {
                                    // Each match is sent separately so the main thread cancels it.
                                    // shouldIntercept has already stored it.
                                    mainHandler.obtainMessage(NOTIFICATION_ACTIVE, sbn).sendToTarget();
                                }
                            }

                            //Update NotificationSummary
                            summary = NotificationSummaryLoader.getNotificationsSummary(listenerService);
                            // The summary is loaded after every match has been stored, so the
                            // count includes them. If there are no active notifications, nothing
                            // is reloaded or sent.
                            mainHandler.obtainMessage(NOTIFICATION_REFRESH).sendToTarget();
                        }
                    } catch (Exception e) {
                        log.logError("Failed to get active notifications, e: ", e);
                    }
                    break;
                }
                case NOTIFICATION_CLEANED_All: {
                    // Clean All Junks
                    summary = NotificationSummaryLoader.getNotificationsSummary(listenerService);
                    // Sent without an object because the main side only rebuilds the foreground
                    // notification from the reloaded summary.
                    mainHandler.obtainMessage(NOTIFICATION_CLEANED_All).sendToTarget();
                }
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Runs on the main looper, where the worker's results are applied to the foreground
     * notification and the system shade.
     */
    public final Callback mainCallback =
            new Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case NOTIFICATION_ACTIVE: {
                            // Cancel the intercepted notification found during a refresh
                            cancelNotification((StatusBarNotification) msg.obj);
                            break;
                        }
                        case NOTIFICATION_POSTED: {
                            //Update and cancel the original notification
                            StatusBarNotification sbn = (StatusBarNotification) msg.obj;
                            // The view is rebuilt from the new summary before the original post is
                            // cancelled.
                            updateForegroundNotification();
                            cancelNotification(sbn);
                            break;
                        }
                        case NOTIFICATION_REFRESH:
                        // Both codes only rebuild the foreground notification from the latest
                        // summary.
                        case NOTIFICATION_CLEANED_All: {
                            updateForegroundNotification();
                        }
                        default:
                    }
                    return true;
                }
            };

    @Override
    public void onListenerConnected(NotificationListenerService notificationListenerService) {
        log.logDebugText("==> onListenerConnected");

        //Consider whether you need to jump to the notification fix page
        final SharedPreferences sp = notificationListenerService.getSharedPreferences("notification_clean", Context.MODE_PRIVATE);
        boolean shouldJump = false;
        if (sp != null) {
            // Set elsewhere before permission is granted. When true, cleaning is enabled and the
            // main activity opens with a success flag.
            shouldJump = sp.getBoolean("should_jump_notification_list", false);
        }
        if (shouldJump) {
            TelsaRaManager.getInstance(notificationListenerService).enableCleaning();
            Intent intent = new Intent(notificationListenerService, TelsaRaMainActivity.class);
            // A service is not an Activity context, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remind_open_success", true);
            notificationListenerService.startActivity(intent);
        }
        //Reset the jump flag
        SharedPreferences.Editor editor = null;
        // The flag is cleared every time the listener connects, so the jump happens once per time
        // the flag is set.
        SharedPreferences sp2 = notificationListenerService.getSharedPreferences("notification_clean", Context.MODE_PRIVATE);
        if (sp2 != null) {
            editor = sp2.edit();
        }
        if (editor != null) {
            editor.putBoolean("should_jump_notification_list", false);
            editor.apply();
        }
        //If you need to clean up notifications, start from the worker thread
        if (TelsaRaManager.getInstance(notificationListenerService).isCleaningEnabled()) {
            //Update the count and field information
            workerHandler.obtainMessage(NOTIFICATION_REFRESH).sendToTarget();
        }
        //Add EventBus Support
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check avoids the exception EventBus throws when the same subscriber
            // registers twice.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onListenerDisconnected(NotificationListenerService notificationListenerService) {
        log.logDebugText("==> onListenerDisconnected");
        //Remove this class from Eventbus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //Mark that the guide should be shown again
        SharedPreferences.Editor editor = null;
        SharedPreferences sp = notificationListenerService.getSharedPreferences("notification_clean", Context.MODE_PRIVATE);
        if (sp != null) {
            editor = sp.edit();
        }
        if (editor != null) {
            // The same flag is also set in onServiceDestroyed, so either way of stopping marks the
            // guide to be shown again.
            editor.putBoolean("should_auto_guide_notification_clean", true);
            editor.apply();
        }
        //Remove foreground Notification
        listenerService.stopForeground(true);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // When cleaning is disabled, posts are ignored entirely. Disabling does not need to clear
        // any queue.
        if (TelsaRaManager.getInstance(listenerService).isCleaningEnabled()) {
            if (cleanedCount >= MAX_REMOVABLE_NOTIFICATION_COUNT) {
                return;
            }
            // All filtering and storing happen on the worker. This callback only queues the post.
            workerHandler.obtainMessage(NOTIFICATION_POSTED, sbn).sendToTarget();
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onServiceCreated(NotificationListenerService notificationListenerService) {

        listenerService = notificationListenerService;

        log.logDebugText("==> onCreate");
        // Init HandlerThreads
        HandlerThread handlerThread = new HandlerThread("WorkerThread");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper(), workerCallback);
        mainHandler = new Handler(Looper.getMainLooper(), mainCallback);

        // Init state
        junkNotifications = new ArrayList<>();
        // Clears the count left over from an earlier instance, because the field is static.
        cleanedCount = 0;

        notificationView = new RemoteViews(listenerService.getPackageName(),
                R.layout.keep_service_notification_clean);
        cleanSettings = TelsaRaManager.getInstance(listenerService);

        // Notification channels exist only on API 26 and later. On older versions the builder's
        // channel id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) listenerService
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = NotificationChannels.createCleanChannel(
                        notificationListenerService.getString(R.string.channel_name_notification_clean));
                // The summary is updated on every intercepted post, so its channel stays silent.
                channel.setSound(null, null);
                // The channel shows no launcher badge for the persistent summary.
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }
    }

    @Override
    public void onServiceDestroyed(NotificationListenerService notificationListenerService) {
        log.logDebugText("==> onDestroy");
        // Remove Foreground Notification no matter when Service is destroyed.
        listenerService.stopForeground(true);

        SharedPreferences.Editor editor = null;
        SharedPreferences sp = notificationListenerService.getSharedPreferences("notification_clean", Context.MODE_PRIVATE);
        if (sp != null) {
            editor = sp.edit();
        }
        if (editor != null) {
            editor.putBoolean("should_auto_guide_notification_clean", true);
            editor.apply();
        }
    }

    public void cancelNotification(StatusBarNotification sbn) {
        try {
            // Cancels by key, which identifies the post uniquely. A SecurityException is logged
            // and not rethrown, so one failure does not stop the handler.
            listenerService.cancelNotification(sbn.getKey());
        } catch (SecurityException e) {
            log.logError("Failed to cancel notification " + sbn.getId(), e);
        }
    }

    public void updateForegroundNotification() {
        log.logDebugText("load junk notifications summary to update notification");
        // Check whether the summary is Null
        if (summary == null) {
            return;
        }

        //The count and field information need to be updated before updating the Notificarion
        cleanedCount = summary.count;
        junkNotifications = summary.junkNotifications;
        // Setting notification icon and summary
        List<Bitmap> tempIcons = summary.icons;
        // Slots 1 to 3 get the first three icons, or null to clear them. Slot 4 shows a "more"
        // image when there are at least four icons. For example, with 2 icons, slots 1 and 2 are
        // set and slots 3 and 4 are cleared.
        if (tempIcons != null) { // If currently have notifications
            try {
                notificationView.setImageViewBitmap(R.id.iv_icon_1,
                        (tempIcons.size() >= 1) ? tempIcons.get(0) : null);
                notificationView.setImageViewBitmap(R.id.iv_icon_2,
                        (tempIcons.size() >= 2) ? tempIcons.get(1) : null);
                notificationView.setImageViewBitmap(R.id.iv_icon_3,
                        (tempIcons.size() >= 3) ? tempIcons.get(2) : null);
                if (tempIcons.size() >= 4) {
                    notificationView.setImageViewResource(R.id.iv_icon_4,
                            R.drawable.keep_img_noti_clean_notification_more);
                } else {
                    // In this branch the size is below 4, so the ternary always passes null and
                    // clears the slot.
                    notificationView.setImageViewBitmap(R.id.iv_icon_4,
                            (tempIcons.size() >= 4) ? tempIcons.get(3) : null);
                }

            } catch (Exception e) {
                log.logError(null, e);
            }
        }
        // Stop the background ForegroundService when there are no notifications
        if (CollectionUtils.isEmpty(junkNotifications)) {
            // With no junk left, the ongoing notification is removed instead of showing a count of
            // 0.
            listenerService.stopForeground(true);
        } else { // Notification Bar shows when there are still notifications
            notificationView.setImageViewResource(R.id.iv_logo,
                    R.drawable.keep_img_noti_clean_logo);
            notificationView.setTextColor(R.id.tv_desc,
                    ContextCompat.getColor(listenerService, R.color.th_dialog_title_text));
            notificationView.setTextViewText(R.id.tv_desc,
                    listenerService.getString(R.string.desc_noti_title));
            // The count is drawn in a fixed opaque color, not a theme resource.
            notificationView.setTextColor(R.id.tv_count, 0xFFFA7055);
            notificationView.setTextViewText(R.id.tv_count,
                    cleanedCount + "");
            Intent clickIntent = new Intent(listenerService, LandingActivity.class);
            clickIntent.setAction("jump_feature");
            clickIntent.putExtra("from_ui", "NotificationCleanerToolbar");
            clickIntent.putExtra("to_feature", "notification_cleaner");
            // Request code 401 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and
            // refreshes its extras on each rebuild. FLAG_IMMUTABLE keeps the intent from being
            // modified.
            PendingIntent contentIntent = PendingIntent.getActivity(listenerService, 401,
                    clickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder nb = new NotificationCompat.Builder(listenerService,
                    "notification_clean");
            notificationView.setOnClickPendingIntent(R.id.btn_noti_clean, contentIntent);
            nb.setCustomContentView(notificationView)
                    .setSmallIcon(R.drawable.keep_ic_notification_clean_small)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setSound(null)
                    .setPriority(2);
            nb.setWhen(System.currentTimeMillis());
            // The custom heads-up view is set only where DeviceUtils reports that it is supported.
            // Elsewhere the default heads-up layout is used.
            if (DeviceUtils.isHeadsUpCustomViewSupported()) {
                nb.setCustomHeadsUpContentView(notificationView);
            }
            // Each call replaces the same id, so repeated updates keep a single ongoing
            // notification.
            listenerService.startForeground(NOTIFICATION_ID_NOTIFICATION_CLEAN, nb.build());
        }
    }

    /**
     * EventBus delivers this event on the main thread. The summary reload is passed to the worker,
     * which then asks the main handler to rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaComplete(JunkCleanCompleteEvent event) {
        log.logDebugText("Receive Notification MireRia Event");
        // Update data
        workerHandler.obtainMessage(
                NOTIFICATION_CLEANED_All).sendToTarget();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaAllComplete(JunkCleanAllCompleteEvent event) {
        log.logDebugText("Receive Notification MireRia All Event");
        workerHandler.obtainMessage(
                NOTIFICATION_CLEANED_All).sendToTarget();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaEnabled(NotificationCleanEnabledEvent event) {
        log.logDebugText("Receive Enabled Event");
        workerHandler.obtainMessage(
                NOTIFICATION_REFRESH).sendToTarget();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaDisabled(NotificationCleanDisabledEvent event) {
        log.logDebugText("Receive Disabled Event");
        // Remove the Notification Bar shortcut
        listenerService.stopForeground(true);
    }

    /**
     * Runs on the worker thread. It decides, and when the answer is yes it also stores the
     * notification and its content intent. Unclearable, null or foreground-service notifications
     * are never intercepted. Otherwise a config row for the package decides when interceptType is
     * 1. A missing row is added through addPackageConfig, and that default's interceptType
     * decides.
     */
    private boolean shouldIntercept(StatusBarNotification sbn) {
        // Judging by a series of rules
        ThLogger interceptLog = NotificationStore.logger;
        Notification notification = sbn.getNotification();
        boolean shouldIntercept;
        if (sbn.isClearable() && notification != null
                && (notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != Notification.FLAG_FOREGROUND_SERVICE) {
            String packageName = sbn.getPackageName();
            SQLiteOpenHelper helper = TelsaRaDatabase.getInstance(listenerService);
            listenerService.getApplicationContext();
            TelsaRaConfigCursor configCursor = null;
            try {
                Cursor cursor = helper.getReadableDatabase()
                        .query("notification_clean_config", null, "package_name=?",
                                new String[]{packageName}, null, null, null, null);
                // The wrapper is closed in finally, so the lookup releases it even when the query
                // or reading it throws.
                configCursor = new TelsaRaConfigCursor(cursor);
                if (!configCursor.moveToFirst()) {
                    // Fall back to the app's default config
                    interceptLog.logDebugText("No info in db");
                    // A package seen for the first time gets a default config row here, so later
                    // posts from it hit the database branch.
                    shouldIntercept = TelsaRaManager.getInstance(listenerService)
                            .addPackageConfig(packageName).interceptType == 1;
                } else if (cursor.getInt(configCursor.interceptTypeColumn) == 1) {
                    interceptLog.logDebugText("Intercept due to InterceptType: 1 in db");
                    shouldIntercept = true;
                } else {
                    interceptLog.logDebugText("No Intercept due to InterceptType: 0 in db");
                    shouldIntercept = false;
                }
            } finally {
                if (configCursor != null) {
                    configCursor.close();
                }
            }
        } else {
            interceptLog.logDebugText("No intercept due to unclearable or foreground");
            shouldIntercept = false;
        }
        // Add this notification if it should be intercepted
        if (!shouldIntercept) {
            log.logDebugText("We shouldn't intercept this notification from " + sbn.getPackageName());
            return false;
        }
        log.logDebugText("Intercepting this Notification " + sbn.getPackageName());
        try {
            // add this notification data
            // Convenient to recover later
            Notification n = sbn.getNotification();
            String mPackageName = sbn.getPackageName();

            // These are the standard Notification.EXTRA_TITLE and EXTRA_TEXT keys. A missing value
            // becomes null instead of failing.
            CharSequence charSequence = n.extras.getCharSequence("android.title");
            String mTitle = charSequence != null ? charSequence.toString() : null;
            charSequence = n.extras.getCharSequence("android.text");
            String mText = charSequence != null ? charSequence.toString() : null;

            int sbnId = sbn.getId();

            PendingIntent pendingIntent = n.contentIntent;
            long sbnPostTime = sbn.getPostTime();
            // Save the junk notification
            if (TextUtils.isEmpty(mTitle)) {
                mTitle = listenerService.getString(R.string.desc_default_noti_title);
            }
            // The returned database id is the key that links this entry to its saved content
            // intent.
            int dbId = NotificationStore.storeJunkNotification(listenerService, mPackageName, sbnId, mTitle, mText, sbnPostTime);
            log.logDebugText("New Notification Id: " + dbId);
            //Use dbId to find Pending Intent
            if (pendingIntent != null) {
                String key = String.valueOf(dbId);
                HashMap<String, PendingIntent> pendingIntents = cleanSettings.pendingIntents;
                // Any intent already stored under the same id is replaced.
                pendingIntents.remove(key);
                pendingIntents.put(key, pendingIntent);
            }
            //Notify subscribers that the data set changed
            EventBus.getDefault().post(new NotificationCleanCompleteEvent());
        } catch (Exception e) {
            // A storage failure is logged only. The method still returns true, so the original
            // notification is cancelled anyway.
            log.logError(null, e);
        }
        // Still need to intercept, you still need to update the summary information
        return true;
    }
}
