package com.alsato.boost.news.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core2.ThLogger;
import app.jump.NotificationReminder;
import app.news.DelayedNewsManager;
import news.NewsItem;

/**
 * Fired a minute after the user unlocks the phone (UserPresentMonitor sets the alarm) to show the
 * news that arrived while the screen was locked. The news is shown once: it is taken out of the
 * store before the notification goes out.
 */
public class NewsNotificationReceiver extends BroadcastReceiver {
    public static final ThLogger LOG = new ThLogger("NewsNotificationReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        NewsItem newsItem = DelayedNewsManager.getDelayedNews(context);
        // Nothing is stored, for example because an earlier broadcast already showed it.
        if (newsItem == null) {
            LOG.logDebugText("No delayed news to show");
            return;
        }
        // Clearing first means a repeated broadcast finds nothing, so the same news is never
        // notified twice.
        DelayedNewsManager.clearDelayedNews(context);
        NotificationReminder.getInstance(context).sendNewsNotification(newsItem, true);
    }
}
