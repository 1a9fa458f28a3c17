package app.core;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public abstract class BaseForegroundService extends Service {

    public abstract int getNotificationId();

    public abstract Service getTargetService();

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Service targetService = getTargetService();
        if (targetService == null) {
            return START_NOT_STICKY;
        }

        // Put the target service into the foreground with the same notification id
        Notification foregroundNotification = new Notification.Builder(targetService).build();
        targetService.startForeground(getNotificationId(), foregroundNotification);

        // Then bring this helper service to the foreground and stop it again
        Notification notification = new Notification.Builder(this).build();
        startForeground(this.getNotificationId(), notification);

        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
