/*
 * Sends one "th_ad_impression" event for every impression with positive revenue. It copies the
 * impression's fields into a flat parameter map and substitutes fixed strings such as "self",
 * "null" or "USD" for missing values.
 */
package adrevenue;

import android.app.Application;

import analytics.Analytics;

import tasks.AdImpressionData;
import app.util2.DeviceUtils;
import app.util2.FormatUtils;

import java.util.HashMap;
import java.util.UUID;

public final class ThAdImpressionSender implements AdImpressionDispatcher.AdImpressionListener {
    @Override
    public synchronized void onAdImpression(Application application, AdImpressionData data) {
        if (data.revenue <= 0) {
            return;
        }

        String id = data.id;
        // Without an id from the impression data, a random UUID with its dashes removed (32 hex
        // characters) identifies the event, so each such call gets a distinct id.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        final String EVENT_ID = id;

        Analytics.getInstance().trackEvent("th_ad_impression",
                new HashMap<String, Object>() {{
                    put("id", EVENT_ID);
                    put("mediation", FormatUtils.defaultIfEmpty(data.platform, "self"));
                    put("report_from", FormatUtils.defaultIfEmpty(data.reportFrom, "null"));
                    // report_data_version is sent as the string "1", not as a number.
                    put("report_data_version", String.valueOf(1));
                    put("adunit_id", FormatUtils.defaultIfEmpty(data.adUnitId, "null"));
                    put("adunit_name", FormatUtils.defaultIfEmpty(data.adUnitId, "null"));
                    // The format is sent through name() here, while AroAdImpressionSender uses
                    // getFormatName().
                    put("adunit_format", data.format.name());
                    put("currency", FormatUtils.defaultIfEmpty(data.currency, "USD"));
                    put("publisher_revenue", Math.max(data.revenue, 0));
                    put("value", Math.max(data.revenue, 0));
                    // The device region from DeviceUtils.getRegion fills in when the impression
                    // carries no country code.
                    put("country", FormatUtils.defaultIfEmpty(data.countryCode, DeviceUtils.getRegion(application)));
                    put("precision", data.precision);
                    put("network_name", FormatUtils.orEmpty(data.source));
                    put("network_placement_id", FormatUtils.defaultIfEmpty(data.placementId, "null"));
                    put("scene", data.scene);
                }});
    }
}
