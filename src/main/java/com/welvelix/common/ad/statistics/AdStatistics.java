package com.welvelix.common.ad.statistics;

import android.content.Context;

import com.welvelix.common.ad.model.AdProviderEntity;

import java.util.HashMap;

import app.core2.AppHolder;
import lib.app.core.config.prefs.AdsPreferences;
import lib.common.base.ad.showtimes.cache.AdShowTimesCache;

/**
 * Records when ads were shown: the last show time of each presenter and of each provider of a
 * presenter (kept in AdShowTimesCache), and how many ads of each network were shown in this
 * process.
 */
public final class AdStatistics {
    /**
     * volatile lets the double-checked lock in getInstance see only a fully built instance.
     */
    public static volatile AdStatistics instance;

    public final HashMap<String, Integer> shownCounts = new HashMap<>();

    public static AdStatistics getInstance() {
        if (instance == null) {
            synchronized (AdStatistics.class) {
                if (instance == null) {
                    instance = new AdStatistics();
                }
            }
        }
        return instance;
    }

    public void recordPresenterShowTime(String presenterName, long timeMillis) {
        // Without an application context the show time is not recorded at all.
        Context context = AppHolder.application;
        if (context != null) {
            AdShowTimesCache.instance.setLastShowTime(context, "presenter_" + presenterName, timeMillis);
        }
    }

    public void recordProviderShowTime(String presenterName, AdProviderEntity entity, long timeMillis) {
        Context context = AppHolder.application;
        if (context != null) {
            // For example, presenter "A" and vendor "B" give the key "provider_A_B".
            AdShowTimesCache.instance.setLastShowTime(context,
                    "provider_" + presenterName + "_" + entity.vendorName, timeMillis);
        }
    }

    /**
     * synchronized because HashMap is not thread-safe. The counts live only in memory, and the
     * first show of a vendor stores 1.
     */
    public synchronized void markAdShown(String vendorName) {
        Integer count = shownCounts.get(vendorName);
        shownCounts.put(vendorName, count == null ? 1 : count + 1);
    }

    /**
     * "Show Toast When Show Ad" of the ads developer screen.
     */
    public boolean isDebugEnabled() {
        Context context = AppHolder.application;
        return context != null && AdsPreferences.isShowToastWhenShowAd(context);
    }
}
