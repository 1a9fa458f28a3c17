/*
 * Finishes and posts a news notification off the main thread. It downloads the item's image, if
 * there is one, as the large icon and then shows the notification under a fixed id. It sends an
 * analytics event only when the helper reports the notification as shown. The NotificationData it
 * receives is changed here, on this thread.
 */
package app.jump;

import android.content.Context;
import android.graphics.Bitmap;

import analytics.Analytics;
import image.ImageLoader;
import news.NewsItem;
import app.notification.NotificationData;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public final class NewsNotificationTask implements Runnable {
    public final NotificationReminder reminder;
    public final NewsItem newsItem;
    public final NotificationData notification;
    /**
     * Copied into the analytics event so that delayed and immediate sends can be told apart.
     */
    public final boolean isDelayed;

    public NewsNotificationTask(
            NotificationReminder reminder, NewsItem newsItem,
            NotificationData notification,
            boolean z) {
        this.reminder = reminder;
        this.newsItem = newsItem;
        this.notification = notification;
        this.isDelayed = z;
    }

    @Override
    public final void run() {
        NotificationReminder reminder = this.reminder;
        NewsItem newsItem = this.newsItem;
        String imageUrl = (String) newsItem.imageUrl;
        NotificationData notification = this.notification;
        Context context = reminder.context;
        // Without an image URL the notification goes out with no large icon.
        if (imageUrl != null) {
            try {
                // Loads the news image synchronously, with a 5 second timeout
                Bitmap bitmap = ImageLoader.with(context).asBitmap().load((String) newsItem.imageUrl)
                        .timeout(5000).submit().get();
                if (bitmap != null) {
                    notification.largeIcon = bitmap;
                }
            } catch (ExecutionException | InterruptedException e) {
                // A failed or interrupted download is only logged, and the notification is still
                // posted without the image.
                NotificationReminder.logger.logError(null, e);
            }
        }
        // Type 21 maps to "News" in getTypeName, so the event's content_type is "News".
        if (ReminderNotificationHelper.showReminderNotification(230531, context, notification)) {
            Analytics analytics = Analytics.getInstance();
            HashMap hashMap = new HashMap<>();
            hashMap.put("content_type", NotificationReminder.getTypeName(21));
            hashMap.put("is_delayed", isDelayed);
            analytics.sendEvent("notification_reminder", hashMap);
        }
    }
}
