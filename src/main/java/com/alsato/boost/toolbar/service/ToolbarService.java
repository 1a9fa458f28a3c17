/*
 * Keeps an ongoing foreground notification that shows battery state: charging flag, percent, time
 * to full and remaining life. onCreate seeds the four static fields from BatteryChargeMonitor and
 * creates the channel on API 26+. It then starts foreground with the first notification, watches
 * the post-notification app-op on API 33+ and registers with EventBus. Each battery event on the
 * main thread overwrites one static field and calls refreshNotification. That method rebuilds the
 * views through BrinoTiaManager and re-posts under the same id, 180702. onDestroy stops the
 * watcher, leaves the foreground state and unregisters.
 */
package com.alsato.boost.toolbar.service;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import app.values.BooleanHolder;
import app.values.DurationHolder;
import app.values.FloatHolder;
import app.values.TimestampHolder;

import app.battery.BatteryChargeMonitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import alsato.antivirus.boost.applock.R;

import app.brinotia.BrinoTiaManager;

import app.core2.ThLogger;
import app.core2.CrashReporter;

import notificationsetup.NotificationChannelFactory;
import notificationsetup.PostNotificationOpListener;

import org.greenrobot.eventbus.ThreadMode;

import app.util2.ForegroundService;

import app.util2.DeviceUtils;

public class ToolbarService extends ForegroundService {
    public static final ThLogger LOG = new ThLogger("ToolbarService");
    /**
     * These fields are static and volatile, so every instance in the process shares them. They are
     * seeded in onCreate and overwritten only by the event handlers.
     */
    public static volatile boolean isCharging = false;
    public static volatile float batteryPercent = 0.0F;
    public static volatile long howLongToBeFull = 0L;
    public static volatile long batteryLife = 0L;
    /**
     * It stays -1 until onCreate records the creation time. It feeds setWhen, so the timestamp
     * shown stays fixed across every rebuild of the notification.
     */
    public long startTime = -1L;
    /**
     * This is filled lazily by getNotificationManager; read it through that method rather than
     * directly.
     */
    public NotificationManager notificationManager;
    /**
     * Each buildNotification call replaces this, and the next startForeground or notify posts it.
     */
    public Notification notification;

    /**
     * Hands bound clients this exact service instance through getService.
     */
    public final ForegroundService.BinderForForeground binder = new ForegroundService.BinderForForeground() {
        @Override
        public final ToolbarService getService() {
            return ToolbarService.this;
        }
    };
    /**
     * Registered with AppOpsManager in onCreate and removed in onDestroy, only on API 33+.
     */
    public final PostNotificationOpListener opChangedListener = new PostNotificationOpListener(this);

    @Override
    @NonNull
    public final ForegroundService.BinderForForeground getBinder() {
        return binder;
    }

    /**
     * Visibility -1 is VISIBILITY_SECRET and priority 2 is PRIORITY_MAX. setOngoing keeps the
     * notification from being swiped away.
     */
    public final void buildNotification(RemoteViews contentViews, RemoteViews bigContentViews) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "toolbar");
        builder = builder.setCustomContentView(contentViews).setCustomBigContentView(bigContentViews).setSmallIcon(R.drawable.keep_ic_notification).setVisibility(-1).setPriority(2).setGroup("toolbar").setOngoing(true).setWhen(this.startTime);
        int sdkInt = Build.VERSION.SDK_INT;
        // The default sound is only kept on API 23 when the utility asks for it
        if (!DeviceUtils.shouldBrinoTiaSound() || sdkInt != 23) {
            builder.setSound(null);
        }

        this.notification = builder.build();
    }

    /**
     * Looks up the system notification service once and caches it. onCreate still checks the
     * result for null before creating the channel.
     */
    public final NotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.getSystemService("notification");
        }

        return this.notificationManager;
    }

    /**
     * Builds both views from the current static values, then promotes the service with
     * startForeground and re-posts. An exception from either call is logged and reported instead
     * of crashing the service. It runs from onCreate and on every onStartCommand.
     */
    public final void updateForegroundNotification() {
        BrinoTiaManager manager = BrinoTiaManager.getInstance(this);
        boolean charging = isCharging;
        float percent = batteryPercent;

        RemoteViews collapsedViews = manager.getCollapsedViews(howLongToBeFull, percent, charging, batteryLife);

        manager = BrinoTiaManager.getInstance(this);
        charging = isCharging;
        percent = batteryPercent;
        RemoteViews expandedViews = manager.getExpandedViews(howLongToBeFull, percent, charging, batteryLife);

        this.buildNotification(collapsedViews, expandedViews);

        try {
            // notify reuses the foreground id 180702, so it replaces the posted notification
            // instead of adding a second one.
            this.startForeground(180702, this.notification);
            this.getNotificationManager().notify(180702, this.notification);
        } catch (Exception e) {
            LOG.logError(null, e);
            CrashReporter.getInstance().reportException(e);
        }

    }

    /**
     * This rebuilds and re-posts without calling startForeground and without a try/catch. It
     * relies on updateForegroundNotification having already made the service foreground.
     */
    public final void refreshNotification() {
        BrinoTiaManager manager = BrinoTiaManager.getInstance(this);
        boolean charging = isCharging;
        float percent = batteryPercent;
        RemoteViews collapsedViews = manager.getCollapsedViews(howLongToBeFull, percent, charging, batteryLife);

        charging = isCharging;
        percent = batteryPercent;
        RemoteViews expandedViews = manager.getExpandedViews(howLongToBeFull, percent, charging, batteryLife);

        this.buildNotification(collapsedViews, expandedViews);


        charging = isCharging;
        percent = batteryPercent;
        long timeToFull = howLongToBeFull;
        long life = batteryLife;

       // Only the manager's cached view fields are read below. The getters run here just when a
       // field is still null, and their return values are dropped.
       if (manager.collapsedViews == null) {
            manager.getCollapsedViews(timeToFull, percent, charging, life);
        }

        if (manager.expandedViews == null) {
            manager.getExpandedViews(timeToFull, percent, charging, life);
        }

        // The last argument is true for the collapsed views and false for the expanded ones.
        manager.updateViews(manager.collapsedViews, charging, percent, timeToFull, life, true);
        manager.updateViews(manager.expandedViews, charging, percent, timeToFull, life, false);

        // Posting again under the same id updates the existing notification in place.
        this.getNotificationManager().notify(180702, this.notification);
    }

    /**
     * EventBus picks the handler by parameter type, so each holder class drives exactly one field.
     * TimestampHolder sets time to full, BooleanHolder sets charging, DurationHolder sets battery
     * life and FloatHolder sets percent. MAIN mode keeps the field writes and the rebuilds on the
     * main thread.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBatteryChargeChangedEvent(TimestampHolder event) {
        LOG.logDebugText("==> onBatteryChargeChangedEvent, howLongToBeFull: " + event.value);
        howLongToBeFull = event.value;
        this.refreshNotification();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBatteryChargingChangedEvent(BooleanHolder event) {
        LOG.logDebugText("==> onBatteryChargingChangedEvent, isCharging: " + event.value);
        isCharging = event.value;
        this.refreshNotification();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBatteryLifeChangedEvent(DurationHolder event) {
        LOG.logDebugText("==> onBatteryLifeChangedEvent, batteryLife: " + event.value);
        batteryLife = event.value;
        this.refreshNotification();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onBatteryPercentChangedEvent(FloatHolder event) {
        LOG.logDebugText("==> onBatteryChangedEvent, percent: " + event.value);
        batteryPercent = event.value;
        this.refreshNotification();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        LOG.logDebugText("==> onCreate");
        // This is set before the first build, so setWhen never receives the initial -1.
        this.startTime = System.currentTimeMillis();
        BatteryChargeMonitor monitor = BatteryChargeMonitor.getInstance(this);
        isCharging = monitor.isCharging();
        batteryPercent = monitor.getBatteryPercent();
        howLongToBeFull = monitor.chargeTimeMillis;
        batteryLife = 0L + monitor.remainingLifeMillis;
        int sdkInt = Build.VERSION.SDK_INT;
        // Channels exist only from API 26. The channel is created before
        // updateForegroundNotification because posting on those versions needs it, and it is made
        // silent with no badge.
        if (sdkInt >= 26) {
            NotificationManager manager = this.getNotificationManager();
            if (manager != null) {
                NotificationChannel channel = NotificationChannelFactory.createChannel(this.getString(R.string.channel_name_toolbar));
                channel.setSound(null, null);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }

        // Going foreground here, before registering for events, means refreshNotification only
        // ever runs on a service that is already foreground.
        this.updateForegroundNotification();
        AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService("appops");
        // The "android:post_notification" op is watched only from API 33. A failure to register is
        // logged and reported, and the service keeps running.
        if (sdkInt >= 33) {
            try {
                appOpsManager.startWatchingMode("android:post_notification", this.getPackageName(), this.opChangedListener);
            } catch (Exception e) {
                LOG.logError(null, e);
                CrashReporter.getInstance().reportException(e);
            }
        }

        // EventBus throws if the same subscriber registers twice, so the check guards repeated
        // onCreate paths.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public final void onDestroy() {
        // Errors from removing the watcher are ignored so the rest of the teardown still runs.
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                ((AppOpsManager) this.getSystemService("appops")).stopWatchingMode(this.opChangedListener);
            } catch (Exception e) {
            }
        }

        // Passing true also removes the notification. Unregistering afterwards, before
        // super.onDestroy, stops events from refreshing a service that is being torn down.
        this.stopForeground(true);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command posts the foreground notification again. Returning 1 (START_STICKY)
        // asks the system to recreate the service if it is killed.
        super.onStartCommand(intent, flags, startId);
        this.updateForegroundNotification();
        return 1;
    }
}
