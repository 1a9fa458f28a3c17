/*
 * Accumulates ad revenue across impressions in the "th_revenue_config" store. Once the sum reaches
 * the remote threshold "taichi_001_threshold" (default 0.01), it sends one "th_revenue" event
 * carrying the whole accumulated sum, and the sum restarts at 0.
 */
package adrevenue;

import android.app.Application;

import analytics.Analytics;

import app.config.PrefsManager;
import app.core2.PrefsStore;
import tasks.AdImpressionData;
import app.util2.FormatUtils;

import java.util.HashMap;

public final class ThRevenueSender implements AdImpressionDispatcher.AdImpressionListener {
    public static final class ThRevenueConfigStore {
        public static final PrefsStore prefs = new PrefsStore("th_revenue_config");
    }

    @Override
    public synchronized void onAdImpression(Application application, AdImpressionData data) {
        if (data.revenue <= 0) {
            return;
        }

        // The sum is kept as a float, so each revenue is narrowed before adding. For example,
        // three impressions of 0.004 give 0.004, 0.008 and then 0.012; the last reaches 0.01 and
        // is sent as the value before the sum is cleared.
        float revenueSum = ThRevenueConfigStore.prefs.getFloat(application, "ad_revenue_sum", 0);
        revenueSum += (float) data.revenue;
        ThRevenueConfigStore.prefs.putFloat(application, "ad_revenue_sum", revenueSum);

        // The value compared and reported is the one read back from the store after the write.
        revenueSum = ThRevenueConfigStore.prefs.getFloat(application, "ad_revenue_sum", 0);
        // 达到配置的阈值后上报事件
        PrefsManager prefsManager = PrefsManager.getInstance();
        double taichiRevenue = prefsManager.getDouble(prefsManager.getConfigKey("taichi_001_threshold"), 0.01);
        final double revenueValue = revenueSum;
        if (revenueValue >= taichiRevenue) {
            Analytics.getInstance().trackEvent("th_revenue",
                    new HashMap<String, Object>() {{
                        put("currency", FormatUtils.defaultIfEmpty(data.currency, "USD"));
                        put("value", revenueValue);
                    }}
            );

            ThRevenueConfigStore.prefs.putFloat(application, "ad_revenue_sum", 0);
        }
        ThRevenueConfigStore.prefs.commit(application);
    }
}
