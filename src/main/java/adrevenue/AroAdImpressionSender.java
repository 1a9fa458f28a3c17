/*
 * Turns each paid ad impression into one "ad_impression" analytics event, gated by the "aro"
 * remote config object. The handler stops early in four cases: revenue is not positive, the config
 * is absent, its "enabled" flag is false or unset, or an admob_native impression arrives while
 * Firebase is marked as linked to AdMob. Otherwise it normalises the platform and unit name and
 * sends the event.
 */
package adrevenue;

import android.app.Application;
import android.text.TextUtils;

import analytics.Analytics;

import app.config.ConfigObject;
import app.config.PrefsManager;
import app.core2.ThLogger;
import model.ConfigKey;
import tasks.AdImpressionData;
import app.util2.FormatUtils;

import java.util.HashMap;

public final class AroAdImpressionSender implements AdImpressionDispatcher.AdImpressionListener {
    public static final ThLogger logger = ThLogger.forClass(AroAdImpressionSender.class);

    @Override
    public synchronized void onAdImpression(Application application, AdImpressionData data) {
        // Zero or negative revenue produces no event, so this sender never reports unpaid
        // impressions.
        if (data.revenue <= 0) {
            return;
        }

        final String KEY = "aro";
        PrefsManager prefsManager = PrefsManager.getInstance();
        ConfigKey configKey = prefsManager.getConfigKey(KEY);
        ConfigObject config = prefsManager.getConfigObject(configKey, null);
        if (config == null) {
            logger.logWarning("Not find " + KEY + " remote config. Cancel send event", null);
            return;
        }

        // Unlike the Taichi senders, this sender defaults "enabled" to false, so a config without
        // that key sends nothing.
        if (!config.getBoolean("enabled", false)) {
            logger.logWarning("Aro is not enabled. Cancel send event", null);
            return;
        }

        // 如果 Firebase 已关联 admob, 且广告来源为 admob_native, 则跳过发送 ad_impression
        if ("admob_native".equalsIgnoreCase(data.source) && config.getBoolean("firebase_linked_to_admob", false)) {
            logger.logDebugText("Firebase already link to admob. Skip send ad_impression for admob network ad");
            return;
        }

        final String FORMAT = data.format.getFormatName();
        String platform;
        // The comparison ignores case, so "MAX" or "Max" also become "appLovin"; any other
        // platform, including null, passes through unchanged.
        if ("max".equalsIgnoreCase(data.platform)) {
            platform = "appLovin";
        } else {
            platform = data.platform;
        }
        String source = data.source;
        String unitId;
        // The scene takes priority over the ad unit id; when both are empty or null, the event
        // carries a null ad_unit_name.
        if (!TextUtils.isEmpty(data.scene)) {
            unitId = data.scene;
        } else if (!TextUtils.isEmpty(data.adUnitId)) {
            unitId = data.adUnitId;
        } else {
            unitId = null;
        }

        Analytics.getInstance().trackEvent("ad_impression",
                new HashMap<String, Object>() {
                    {
                        put("ad_platform", platform);
                        put("ad_source", source);
                        put("ad_format", FORMAT);
                        put("ad_unit_name", unitId);
                        put("value", data.revenue);
                        put("currency", FormatUtils.defaultIfEmpty(data.currency, "USD"));
                    }
                });
    }
}
