package notificationsetup;

import android.app.AppOpsManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationManagerCompat;

import com.alsato.boost.toolbar.service.ToolbarService;

/**
 * Watches the "post notification" app-op (Android 13 and later) for the toolbar service. When the
 * user allows notifications again, the toolbar notification is posted again at once, on the main
 * thread.
 */
public final class PostNotificationOpListener implements AppOpsManager.OnOpChangedListener {
    public final ToolbarService service;

    public PostNotificationOpListener(ToolbarService service) {
        this.service = service;
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        ToolbarService.LOG.logDebugText("==> onOpChanged, op: " + op + ", packageName: " + packageName);
        // Only this app's own notification permission matters, and only once it is granted.
        if (!"android:post_notification".equals(op) || !service.getPackageName().equals(packageName)) {
            return;
        }
        // The op also changes when notifications are turned off, so the current state is read
        // instead of assumed.
        if (NotificationManagerCompat.from(service).areNotificationsEnabled()) {
            // The callback can arrive on another thread, so the update is posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(service::updateForegroundNotification);
        }
    }
}
