package notificationmodel;

/**
 * One intercepted notification as stored in the notification_manage table: the posting package,
 * its notification id, the texts and the post time.
 */
public class NotificationInfo {
    /**
     * Only the package is fixed at construction; the other fields are set afterwards and start at
     * 0 or null.
     */
    public final String packageName;
    public int notificationId;
    public String title;
    public String description;
    public long time;
    /**
     * 1 when a picture was kept with the notification; bmpWidth and bmpHeight are its size.
     */
    public int haveBmp;
    public int bmpWidth;
    public int bmpHeight;

    public NotificationInfo(String packageName) {
        this.packageName = packageName;
    }
}
