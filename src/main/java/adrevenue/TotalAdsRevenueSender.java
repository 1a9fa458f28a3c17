/*
 * Uses the same accumulate-and-send scheme as ThRevenueSender, with the "ad_config" store, the
 * "total_ads_revenue_threshold" key (default 0.01) and the "Total_Ads_Revenue_001" event. It keeps
 * its own sum under a separate store name, even though the key name "ad_revenue_sum" is the same.
 */
package adrevenue;

import android.app.Application;

import analytics.Analytics;

import app.config.PrefsManager;
import app.core2.PrefsStore;
import tasks.AdImpressionData;
import app.util2.FormatUtils;

import java.util.HashMap;

public final class TotalAdsRevenueSender implements AdImpressionDispatcher.AdImpressionListener {
    public static final class AdConfigStore {
        public static final PrefsStore prefs = new PrefsStore("ad_config");
    }

    @Override
    public synchronized void onAdImpression(Application application, AdImpressionData data) {
        if (data.revenue <= 0) {
            return;
        }

        // The float sum survives between impressions. For example, with a threshold of 0.05,
        // impressions of 0.03 and 0.025 store 0.03, then reach 0.055, which is sent and cleared.
        float revenueSum = AdConfigStore.prefs.getFloat(application, "ad_revenue_sum", 0);
        revenueSum += (float) data.revenue;
        AdConfigStore.prefs.putFloat(application, "ad_revenue_sum", revenueSum);

        revenueSum = AdConfigStore.prefs.getFloat(application, "ad_revenue_sum", 0);
        // 达到配置的阈值后上报事件
        PrefsManager prefsManager = PrefsManager.getInstance();
        double taichiRevenue = prefsManager.getDouble(prefsManager.getConfigKey("total_ads_revenue_threshold"), 0.01);
        final double revenueValue = revenueSum;
        if (revenueValue >= taichiRevenue) {
            Analytics.getInstance().trackEvent("Total_Ads_Revenue_001",
                    new HashMap<String, Object>() {{
                        put("currency", FormatUtils.defaultIfEmpty(data.currency, "USD"));
                        put("value", revenueValue);
                    }}
            );

            // Only a send clears the sum; below the threshold, the raised sum is kept for the next
            // impression.
            AdConfigStore.prefs.putFloat(application, "ad_revenue_sum", 0);
        }

        AdConfigStore.prefs.commit(application);
    }
}
