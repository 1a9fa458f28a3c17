package com.alsato.boost.main.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import push.service.NotificationListenerHooks;

/**
 * The app's notification listener, bound by the system once the user grants notification access.
 * It does nothing itself: every callback is handed, in order, to the hooks registered in
 * {@link #hooks} (for example the notification cleaner's TelsaRaService).
 */
public class AppNotificationListenerService extends NotificationListenerService {

    /**
     * Shared by all instances; a hook added while the service runs gets the events from then on.
     */
    public static final List<NotificationListenerHooks> hooks = new CopyOnWriteArrayList<>(new NotificationListenerHooks[]{new telsara.TelsaRaService()});

    @Override
    public void onCreate() {
        super.onCreate();
        // Iterating a CopyOnWriteArrayList reads a snapshot, so adding or removing a hook during a
        // callback does not disturb the loop.
        for (NotificationListenerHooks hook : hooks) {
            hook.onServiceCreated(this);
        }
    }

    @Override
    public void onDestroy() {
        // Hooks are told before super.onDestroy(), while the service is still intact; onCreate()
        // calls super first, the mirror order.
        for (NotificationListenerHooks hook : hooks) {
            hook.onServiceDestroyed(this);
        }
        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        for (NotificationListenerHooks hook : hooks) {
            hook.onListenerConnected(this);
        }
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        for (NotificationListenerHooks hook : hooks) {
            hook.onListenerDisconnected(this);
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Each hook sees every posted notification, in list order.
        for (NotificationListenerHooks hook : hooks) {
            hook.onNotificationPosted(sbn);
        }
    }
}
