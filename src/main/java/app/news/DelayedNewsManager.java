package app.news;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.core2.ThLogger;
import news.NewsItem;

/**
 * Keeps the one news item that arrived while the screen was locked, in the "news" preferences,
 * until the user unlocks the phone and NewsNotificationReceiver shows it. A newer item replaces
 * an older one.
 */
public final class DelayedNewsManager {
    public static final ThLogger LOG = new ThLogger("DelayedNewsManager");

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("news", Context.MODE_PRIVATE);
    }

    public static void schedule(Context context, NewsItem newsItem) {
        LOG.logDebugText("Delay news: " + newsItem.trackingId);
        // The same key is always overwritten, so only the latest item is kept. apply() writes in
        // the background.
        prefs(context).edit().putString("delayed_news", newsItem.toJson().toString()).apply();
    }

    /**
     * Null when no news is waiting, or when the stored one cannot be read.
     */
    public static NewsItem getDelayedNews(Context context) {
        String json = prefs(context).getString("delayed_news", null);
        if (json == null) {
            return null;
        }
        try {
            return NewsItem.parse(new JSONObject(json));
        } catch (JSONException e) {
            // The unreadable item is left stored, so every later call returns null until
            // clearDelayedNews removes it.
            LOG.logError("Cannot read delayed news", e);
            return null;
        }
    }

    public static void clearDelayedNews(Context context) {
        // Called once the item has been shown, so it is not shown again. apply() writes in the
        // background.
        prefs(context).edit().remove("delayed_news").apply();
    }
}
