/*
 * Reports daily ad revenue for the "taichi_v4" remote config in two stages per threshold. Like the
 * v3 sender, it resets a period total by calendar day or by 24-hour blocks since first_init_time,
 * and adds each paid impression's revenue to that total. On the impression that first reaches a
 * country threshold, it sends the whole period total with step_over_threshold true. Later
 * impressions in the same period build a per-event pending amount in a JSON map, which is sent
 * with step_over_threshold false once it reaches 0.01. Every period reset also deletes that map.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class Taichi4EventSender implements AdImpressionDispatcher.AdImpressionListener {
    public static final ThLogger logger = ThLogger.forClass(Taichi4EventSender.class);

    /**
     * Stores the period markers and the running total. It also keeps the per-event pending amounts
     * as one JSON object string under "aggregated_ad_value_001", keyed by event name.
     */
    public static final class Taichi4Store {
        public static final PrefsStore prefs = new PrefsStore("taichi4");

        /**
         * Read-modify-write of the pending-amount map: it parses the stored string or starts an
         * empty object, sets key to value, and writes the whole object back. If the stored string
         * is not valid JSON, the exception is logged and nothing is written, so the malformed
         * string stays in place.
         */
        public static void saveAggregatedValue(Application application, String key, double value) {
            try {
                String aggregatedValueStr = prefs.getString(application, "aggregated_ad_value_001", null);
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
                prefs.putString(application, "aggregated_ad_value_001", jsonObject.toString());
            } catch (JSONException e) {
                logger.logError(null, e);
            }
        }
    }

    @Override
    public synchronized void onAdImpression(Application application, final AdImpressionData data) {
        // Zero or negative revenue returns before any stored value changes.
        if (data.revenue <= 0) {
            return;
        }

        // 获取广告所在的国家
        final String countryCode = data.countryCode;
        final String KEY = "taichi_v4";
        PrefsManager prefsManager = PrefsManager.getInstance();
        ConfigKey configKey = prefsManager.getConfigKey(KEY);
        final ConfigObject config = prefsManager.getConfigObject(configKey, null);

        if (config == null) {
            logger.logWarning("Not find " + KEY + " remote config. Cancel send taichi event", null);
            return;
        }

        // A config object without an "enabled" key counts as enabled.
        if (!config.getBoolean("enabled", true)) {
            logger.logWarning("Taichi_v4 is not enabled. Cancel send taichi event", null);
            return;
        }

        // 每天凌晨清空 daily_aggregated_ad_value
        if (!config.getBoolean("24h_mode", false)) {
            // Today's date as yyMMdd in the default time zone; a mismatch with the stored string,
            // or no stored string, starts a new day.
            String previousDateString = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
            String lastAdRevenueRecordDate = Taichi4Store.prefs.getString(application, "last_ad_revenue_record_date", null);
            if (!previousDateString.equals(lastAdRevenueRecordDate)) {
                logger.logDebugText("New date. Clear DailyAggregatedAdValue");
                Taichi4Store.prefs.putString(application, "last_ad_revenue_record_date", previousDateString);
                Taichi4Store.prefs.putFloat(application, "daily_aggregated_ad_value", 0);
                // Removing the map on a new date means every event starts the day with nothing
                // pending from the previous day.
                SharedPreferences.Editor editor = Taichi4Store.prefs.openEditor(application);
                if (editor != null) {
                    editor.remove("aggregated_ad_value_001");
                    editor.apply();
                }
            }
        } else {
            logger.logDebugText("Use 24hourEnabled");
            long FistAppOpenTime = 0;
            SharedPreferences sp = application.getSharedPreferences("app_remote_config", Context.MODE_PRIVATE);
            if (sp != null) {
                FistAppOpenTime = sp.getLong("first_init_time", 0);
            }
            if (FistAppOpenTime > 0) {
                long now = System.currentTimeMillis();
                if (now > FistAppOpenTime) {
                    final long mSecInDay = 24 * 60 * 60 * 1000L;
                    // Whole days since first init; for example, 50 hours gives 2. The stored count
                    // defaults to 0, so nothing is cleared during the first 24 hours.
                    int days = (int) ((now - FistAppOpenTime) / mSecInDay);
                    int lastDays = Taichi4Store.prefs.getInt(application, 0, "last_ad_revenue_record_days");
                    if (days != lastDays) {
                        logger.logDebugText("New Days. Clear DailyAggregatedAdValue, days: " + days);
                        Taichi4Store.prefs.putInt(application, days, "last_ad_revenue_record_days");
                        Taichi4Store.prefs.putFloat(application, "daily_aggregated_ad_value", 0);
                        SharedPreferences.Editor editor = Taichi4Store.prefs.openEditor(application);
                        if (editor != null) {
                            editor.remove("aggregated_ad_value_001");
                            editor.apply();
                        }
                    }
                } else {
                    // A first_init_time in the future stops the handler before revenue is counted.
                    logger.logWarning("FistAppOpenTime is a future time, avoid send Taichi events", null);
                    return;
                }
            } else {
                // Without a positive first_init_time in "app_remote_config", 24h_mode drops the
                // impression entirely.
                logger.logError("firstAppOpenTime not available", null);
                return;
            }
        }

        SharedPreferences taichi4 = application.getSharedPreferences("taichi4", Context.MODE_PRIVATE);
        // The previous total is read as a float, summed in double, and written back narrowed to
        // float; dailyAdRevenue stays the pre-impression value that the crossing test below uses.
        float dailyAdRevenue = taichi4 == null ? 0 : taichi4.getFloat("daily_aggregated_ad_value", 0);
        // 每日广告总收入
        double d = dailyAdRevenue + data.revenue;

        taichi4 = application.getSharedPreferences("taichi4", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = taichi4 == null ? null : taichi4.edit();
        if (editor != null) {
            editor.putFloat("daily_aggregated_ad_value", (float) d);
            editor.apply();
        }

        taichi4 = application.getSharedPreferences("taichi4", Context.MODE_PRIVATE);
        editor = taichi4 == null ? null : taichi4.edit();
        if (editor != null) {
            editor.commit();
        }

        // The total is raised before the daily_ad_revenue and country checks, so revenue from a
        // country without thresholds still counts toward it.
        final double dailyAggregatedAdValue = d;
        logger.logDebugText("dailyAdRevenue: " + dailyAdRevenue + " -> " + dailyAggregatedAdValue);

        // 1. 获取 daily_ad_revenue 为 key 的配置项
        ConfigObject dailyAdRevenueConfig = config.getObject("daily_ad_revenue");
        if (dailyAdRevenueConfig == null) {
            logger.logWarning("Not find daily_ad_revenue in " + KEY + " remote config. Cancel send taichi event", null);
            return;
        }
        if (countryCode == null) {
            logger.logWarning("Not countryCode. Cancel send taichi event", null);
            return;
        }

        // Upper-casing with the root locale makes "us" match the "US" array on any device
        // language.
        final String AREA = countryCode.toUpperCase(Locale.ROOT);

        // 2. 找到地域关联的数据（一定是一个数组）
        ConfigArray thresholdsJsonArray = dailyAdRevenueConfig.getArray(AREA);
        if (thresholdsJsonArray == null) {
            logger.logWarning("Not find countryCode in " + KEY + " remote config. Cancel send taichi event." + " CountryCode: " + AREA, null);
            return;
        }

        logger.logDebugText("Find threshold for country: " + AREA);
        // 3. 遍历数组
        int length = thresholdsJsonArray.length();
        // Each threshold entry is handled independently with its own event name, so one impression
        // can send several events or update several pending amounts.
        for (int i = 0; i < length; i++) {
            // 3.1. 获取数组中的每一个对象
            ConfigObject thresholdJsonObject = thresholdsJsonArray.getObject(i);

            if (thresholdJsonObject == null) {
                logger.logWarning("Failed to get thresholdJsonObject at index " + i, null);
                continue;
            }

            // 3.2. 获取 threshold 的值
            double threshold = thresholdJsonObject.getThreshold();
            if (threshold < 0) {
                logger.logWarning("No threshold set", null);
                continue;
            }

            // 3.3. 获取事件名称
            final String eventName = thresholdJsonObject.getString("event_name", null);
            if (TextUtils.isEmpty(eventName)) {
                logger.logWarning("No event_name set", null);
                continue;
            }

            // 3.4. dailyAggregatedAdValue >= threshold 时才处理上报
            if (dailyAggregatedAdValue >= threshold) {
                logger.logDebugText("Reach threshold " + threshold + ", dailyAggregatedAdValue: " + dailyAggregatedAdValue);

                // The crossing case. For example, with a threshold of 0.05, a previous total of
                // 0.04 and revenue of 0.02, the event carries 0.06 (the whole period total) and
                // the event's pending amount is set to 0.
                if (dailyAdRevenue < threshold) {
                    // 之前的累计广告收入小于 threshold, 本次跨过阈值, 上报当日累计值
                    logger.logDebugText("Send event: " + eventName + ", value: " + dailyAggregatedAdValue);
                    // 4. 发送事件
                    final double dailyAggregatedAdValueFinal = dailyAggregatedAdValue;
                    Analytics.getInstance().trackEvent(eventName,
                            new HashMap<String, Object>() {{
                                put("currency", "USD");
                                put("value", dailyAggregatedAdValueFinal);
                                put("step_over_threshold", true);
                            }}
                    );

                    // 5. 清空该事件的聚合值，下次重新统计
                    Taichi4Store.saveAggregatedValue(application, eventName, 0);

                } else {
                    // 2. 之前已跨过阈值：该事件的聚合值（此次广告的收入+以往的聚合值）达到 0.01 才上报

                    // 2.1. 获取当前事件的聚合值
                    double ltvOfEventName = 0;
                    // In the already-past-threshold case, the event's pending amount is read back
                    // from the "taichi4" file. A missing map or key gives 0, and unparseable JSON
                    // is logged and also leaves it at 0.
                    try {
                        SharedPreferences sp1 = application.getSharedPreferences("taichi4", Context.MODE_PRIVATE);
                        String aggregatedValueStr = sp1 == null ? null : sp1.getString("aggregated_ad_value_001", null);
                        if (aggregatedValueStr != null) {
                            JSONObject jsonObject = new JSONObject(aggregatedValueStr);
                            ltvOfEventName = jsonObject.optDouble(eventName, 0);
                        }
                    } catch (JSONException e) {
                        logger.logError(null, e);
                    }

                    // 2.2. 累加当前事件的广告收入
                    ltvOfEventName += data.revenue;

                    // 2.3. 判断事件值是否达到 0.01 美元
                    if (ltvOfEventName >= 0.01) {
                        // Continuing the example, impressions of 0.004 and then 0.007 after the
                        // crossing first leave 0.004 pending. The second reaches 0.011, which is
                        // sent with step_over_threshold false, and the pending amount is reset to
                        // 0.
                        logger.logDebugText("Send event: " + eventName + ", value: " + ltvOfEventName);
                        // 2.4. 发送事件 ltvOfEventName
                        final double ltvOfEventNameFinal = ltvOfEventName;
                        Analytics.getInstance().trackEvent(eventName,
                                new HashMap<String, Object>() {{
                                    put("currency", "USD");
                                    put("value", ltvOfEventNameFinal);
                                    put("step_over_threshold", false);
                                }}
                        );

                        // 2.5. 清空 aggregatedValue（已经上报的事件，清空值）
                        Taichi4Store.saveAggregatedValue(application, eventName, 0);
                    } else {
                        // Below 0.01, the summed amount is written back so the next impression for
                        // this event adds to it.
                        logger.logDebugText("Not reach 0.01, cancel send event");
                        // 3. 事件未达到 0.01 美元，则更新 aggregatedValue
                        Taichi4Store.saveAggregatedValue(application, eventName, ltvOfEventName);
                    }
                }

                SharedPreferences sp = application.getSharedPreferences("taichi4", Context.MODE_PRIVATE);
                editor = sp == null ? null : sp.edit();
                if (editor != null) {
                    editor.commit();
                }
            } else {
                logger.logDebugText("Not reach threshold " + threshold + ", pass sending event " + eventName
                        + ", dailyAggregatedAdValue: " + dailyAggregatedAdValue);
            }
        }
    }
}
