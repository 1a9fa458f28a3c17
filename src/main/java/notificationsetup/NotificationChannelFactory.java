package notificationsetup;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import androidx.annotation.RequiresApi;

/**
 * Makes the notification channel of the notification toolbar (ToolbarService). The id "toolbar"
 * is the channel id the toolbar notification is built with. The importance is high, the channel
 * counterpart of the notification's maximum priority.
 */
@RequiresApi(26)
public final class NotificationChannelFactory {

    public static NotificationChannel createChannel(String channelName) {
        // Once a channel exists, creating it again with the same id does not raise its importance,
        // so changing it here needs a new id.
        return new NotificationChannel("toolbar", channelName, NotificationManager.IMPORTANCE_HIGH);
    }
}
