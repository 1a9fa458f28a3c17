package lib.common.base.ad.showtimes.cache;

import android.content.Context;

import app.core2.PrefsStore;

/**
 * When ads were last shown, per ad presenter and per ad provider, kept in the "ad_show_times"
 * preferences (AdStatistics writes them; the ads developer screen can clear them all).
 */
public final class AdShowTimesCache {
    public static final AdShowTimesCache instance = new AdShowTimesCache();

    public final PrefsStore configProxy = new PrefsStore("ad_show_times");

    public long getLastShowTime(Context context, String key) {
        // A key that was never written reads as 0, which callers get for an ad that was never
        // shown.
        return configProxy.getLong(0L, context, key);
    }

    public void setLastShowTime(Context context, String key, long timeMillis) {
        // PrefsStore takes the value before the context and key, as getLong takes its default
        // first.
        configProxy.putLong(timeMillis, context, key);
    }
}
