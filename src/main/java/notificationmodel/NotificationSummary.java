package notificationmodel;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What the foreground notification of the notification cleaner shows: how many notifications are
 * stored, the latest ones (one per app) and the icons of those apps.
 */
public class NotificationSummary {
    /**
     * count covers all stored notifications while the list holds one per app, so the two need not
     * match.
     */
    public final int count;
    public final List<NotificationInfo> junkNotifications;
    public final List<Bitmap> icons;

    public NotificationSummary(int count, List<NotificationInfo> junkNotifications, List<Bitmap> icons) {
        this.count = count;
        this.junkNotifications = junkNotifications;
        this.icons = icons;
    }
}
