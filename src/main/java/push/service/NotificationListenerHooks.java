package push.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * No-op callbacks for notification listener events; a subclass overrides only the ones it needs,
 * and the rest do nothing.
 */
public class NotificationListenerHooks {
    public void onServiceCreated(NotificationListenerService service) {}
    public void onServiceDestroyed(NotificationListenerService service) {}

    public void onListenerConnected(NotificationListenerService service) {}
    public void onListenerDisconnected(NotificationListenerService service) {}

    public void onNotificationPosted(StatusBarNotification sbn) {}

    public void onReset() {}
}
