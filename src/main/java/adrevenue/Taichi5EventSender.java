/*
 * Sends revenue events for each configured threshold in the "taichi_v5" remote config, with no
 * period reset and no country lookup. Each threshold entry keeps a pending amount, stored by event
 * name in a JSON map under "aggregated_ad_value", and every paid impression adds its revenue to
 * the pending amount of every valid entry. When an entry's amount reaches its threshold, the
 * amount is sent as the event value and reset to 0; otherwise the new amount is saved for the next
 * impression.
 */
package adrevenue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import analytics.Analytics;

import app.config.ConfigArray;
import app.config.ConfigObject;
import app.config.PrefsManager;
import app.core2.PrefsStore;
import app.core2.ThLogger;
import model.ConfigKey;
import tasks.AdImpressionData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class Taichi5EventSender implements AdImpressionDispatcher.AdImpressionListener {
    public static final ThLogger logger = ThLogger.forClass(Taichi5EventSender.class);

    public static final class Taichi5Store {
        public static final PrefsStore prefs = new PrefsStore("taichi5");

        /**
         * Parses the stored map or starts an empty one, sets key to value, and writes the whole
         * map back. If the stored JSON is invalid, the error is logged and the stored string is
         * left as it was.
         */
        public static void saveAggregatedValue(Application application, String key, double value) {
            try {
                String aggregatedValueStr = prefs.getString(application, "aggregated_ad_value", null);
                JSONObject jsonObject;
                if (aggregatedValueStr != null) {
                    // 如果已有聚合值，则解析为 JSONObject
                    jsonObject = new JSONObject(aggregatedValueStr);
                } else {
                    // 如果没有聚合值，则创建新的 JSONObject
                    jsonObject = new JSONObject();
                }

                // 将当前事件值加入到 JSONObject 中
                jsonObject.put(key, value);

                // 保存更新后的 JSONObject 返回的String 到 SharedPreferences
                prefs.putString(application, "aggregated_ad_value", jsonObject.toString());
            } catch (JSONException e) {
                logger.logError(null, e);
            }
        }
    }

    @Override
    public synchronized void onAdImpression(Application application, final AdImpressionData data) {
        // Zero or negative revenue returns before any pending amount changes.
        if (data.revenue <= 0) {
            return;
        }

        final String KEY = "taichi_v5";
        PrefsManager prefsManager = PrefsManager.getInstance();
        ConfigKey configKey = prefsManager.getConfigKey(KEY);
        ConfigObject config = prefsManager.getConfigObject(configKey, null);
        if (config == null) {
            // A missing config or a disabled flag is logged at info level and stops the handler;
            // "enabled" defaults to true.
            logger.logInfo("Not find " + KEY + " remote config. Cancel send taichi event");
            return;
        }

        if (!config.getBoolean("enabled", true)) {
            logger.logInfo("Taichi_v5 is not enabled. Cancel send taichi event");
            return;
        }

        // The thresholds array sits directly in the config object, with no per-country layer.
        ConfigArray thresholdsJsonArray = config.getArray("thresholds");
        if (thresholdsJsonArray == null) {
            logger.logWarning("Not find thresholds in " + KEY + " remote config. Cancel send taichi event", null);
            return;
        }

        int length = thresholdsJsonArray.length();
        // 遍历数组
        for (int i = 0; i < length; i++) {
            // 3.1 获取数组中的每一个对象
            ConfigObject thresholdJsonObject = thresholdsJsonArray.getObject(i);

            if (thresholdJsonObject == null) {
                logger.logWarning("Failed to get thresholdJsonObject at index " + i, null);
                continue;
            }

            // 3.2 获取 threshold 的值
            double threshold = thresholdJsonObject.getThreshold();
            // Null entries, negative thresholds and entries without event_name are skipped, while
            // the rest of the array is still processed.
            if (threshold < 0) {
                logger.logWarning("No threshold set", null);
                continue;
            }
            // 3.3 获取要上报的事件名称
            final String event_name = thresholdJsonObject.getString("event_name", null);
            if (TextUtils.isEmpty(event_name)) {
                logger.logWarning("No event_name set", null);
                continue;
            }

            // 3.4 根据 event_name，从本地缓存文件中读取对应的 ltv 聚合值
            double ltvOfEvent = 0;
            // A missing map or event key reads as 0; unparseable JSON is logged and the amount
            // also stays 0.
            try {
                SharedPreferences sp = application.getSharedPreferences("taichi5", Context.MODE_PRIVATE);
                String aggregatedValueStr = sp == null ? null : sp.getString("aggregated_ad_value", null);
                if (aggregatedValueStr != null) {
                    JSONObject jsonObject = new JSONObject(aggregatedValueStr);
                    ltvOfEvent = jsonObject.optDouble(event_name, 0);
                }
            } catch (JSONException e) {
                logger.logError(null, e);
            }

            // 3.4 累加当前单次广告的 收入
            ltvOfEvent += data.revenue;

            // 3.5 判断是否达到了阈值，未达到
            if (ltvOfEvent < threshold) {
                // Amounts below the threshold are saved. For example, with a threshold of 0.1, a
                // pending 0.08 plus revenue of 0.01 stores 0.09, while plus revenue of 0.03 gives
                // 0.11 and takes the sending branch.
                logger.logDebugText("Not reach threshold " + threshold + ", pass sending event " + event_name + ", ltvOfEvent: " + ltvOfEvent);
                // 3.5.1 未达到：在缓存文件中，本次ltv值，更新对应的 event_name 的 ltv 聚合值
                Taichi5Store.saveAggregatedValue(application, event_name, ltvOfEvent);
            } else {
                // 3.6 判断是否达到了阈值，达到了
                logger.logDebugText("Send event: " + event_name + ", value: " + ltvOfEvent);
                // 3.6.1 达到了，发送事件，上报这个 event_name，它对应的 ltv 聚合值。
                final double ltvOfEvent_value = ltvOfEvent;
                // The event value is the accumulated amount, such as 0.11 in the example above,
                // not the threshold itself.
                Analytics.getInstance().trackEvent(event_name,
                        new HashMap<String, Object>() {{
                            put("currency", "USD");
                            put("value", ltvOfEvent_value);
                        }}
                );
                // 3.6.2 然后清空 这个 event_name 对应的 ltv 聚合值
                Taichi5Store.saveAggregatedValue(application, event_name, 0);
            }

            SharedPreferences sp = application.getSharedPreferences("taichi5", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp == null ? null : sp.edit();
            if (editor != null) {
                editor.commit();
            }
        }
    }
}
