/*
 * Sends threshold events when the app's running ad revenue for the current period crosses
 * per-country thresholds from the "taichi_v3" remote config. Each paid impression first clears the
 * running total if a new period has begun, either a calendar day or, in 24h_mode, a full 24 hours
 * counted from first_init_time, and then adds its revenue to the stored total. Only afterwards
 * does it look up the thresholds for the impression's country. It sends one event for each
 * threshold the addition stepped over, valued at the threshold itself.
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

public final class Taichi3EventSender implements AdImpressionDispatcher.AdImpressionListener {
    public static final ThLogger logger = ThLogger.forClass(Taichi3EventSender.class);

    /**
     * Holds the period markers "last_ad_revenue_record_date" and "last_ad_revenue_record_days",
     * and performs the reset of "daily_aggregated_ad_value", under the "taichi3" store name.
     */
    public static final class Taichi3Store {
        public static final PrefsStore prefs = new PrefsStore("taichi3");
    }

    @Override
    public synchronized void onAdImpression(Application application, final AdImpressionData data) {
        // Zero or negative revenue returns before any stored value is touched.
        if (data.revenue <= 0) {
            return;
        }

        // 获取广告所在的国家
        final String countryCode = data.countryCode;

        final String KEY = "taichi_v3";
        PrefsManager prefsManager = PrefsManager.getInstance();
        ConfigKey configKey = prefsManager.getConfigKey(KEY);
        ConfigObject config = prefsManager.getConfigObject(configKey, null);
        if (config == null) {
            logger.logWarning("Not find " + KEY + " remote config. Cancel send taichi event", null);
            return;
        }

        // A config object without an "enabled" key counts as enabled.
        if (!config.getBoolean("enabled", true)) {
            logger.logWarning("Taichi_v3 is not enabled. Cancel send taichi event", null);
            return;
        }

        // 每天凌晨清空 daily_aggregated_ad_value
        if (!config.getBoolean("24h_mode", false)) {
            // Today's date as yyMMdd in the default time zone. Any difference from the stored
            // string starts a new day and zeroes the total, including the first run, when no
            // string is stored.
            String previousDateString = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
            String lastAdRevenueRecordDate = Taichi3Store.prefs.getString(application, "last_ad_revenue_record_date", null);
            if (!previousDateString.equals(lastAdRevenueRecordDate)) {
                logger.logDebugText("New date. Clear DailyAggregatedAdValue");
                Taichi3Store.prefs.putString(application, "last_ad_revenue_record_date", previousDateString);
                Taichi3Store.prefs.putFloat(application, "daily_aggregated_ad_value", 0);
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
                    // Counts whole days elapsed since first init. For example, 30 hours after
                    // first_init_time gives 108000000 / 86400000 = 1, so the total is cleared once
                    // when the count moves from 0 to 1. Because the stored count defaults to 0,
                    // nothing is cleared during the first 24 hours.
                    int days = (int) ((now - FistAppOpenTime) / mSecInDay);
                    int lastDays = Taichi3Store.prefs.getInt(application, 0, "last_ad_revenue_record_days");
                    if (days != lastDays) {
                        logger.logDebugText("New Days. Clear DailyAggregatedAdValue, days: " + days);
                        Taichi3Store.prefs.putInt(application, days, "last_ad_revenue_record_days");
                        Taichi3Store.prefs.putFloat(application, "daily_aggregated_ad_value", 0);
                    }
                } else {
                    // A first_init_time later than the current clock stops the handler before
                    // revenue is added, so this impression is not counted at all.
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

        SharedPreferences taichi3 = application.getSharedPreferences("taichi3", Context.MODE_PRIVATE);
        // The previous total is read as a float from the "taichi3" preferences file and the sum is
        // computed as a double. The new total is written back narrowed to float, so the stored
        // value can differ slightly from d.
        float previousDailyAdRevenue = taichi3 == null ? 0 : taichi3.getFloat("daily_aggregated_ad_value", 0);
        // 每日广告总收入
        double d = previousDailyAdRevenue + data.revenue;

        taichi3 = application.getSharedPreferences("taichi3", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = taichi3 == null ? null : taichi3.edit();
        if (editor != null) {
            editor.putFloat("daily_aggregated_ad_value", (float) d);
            editor.apply();
        }

        taichi3 = application.getSharedPreferences("taichi3", Context.MODE_PRIVATE);
        editor = taichi3 == null ? null : taichi3.edit();
        if (editor != null) {
            editor.commit();
        }

        // Revenue has already been added before the daily_ad_revenue and country checks below, so
        // an impression from a country without thresholds still raises the total.
        final double dailyAggregatedAdValue = d;
        logger.logDebugText("previousDailyAdRevenue: " + previousDailyAdRevenue + ", dailyAggregatedAdValue: " + dailyAggregatedAdValue);

        // 1. 获取 daily_ad_revenue 为 key 的配置项
        ConfigObject dailyAdRevenue = config.getObject("daily_ad_revenue");
        if (dailyAdRevenue == null) {
            logger.logWarning("Not find daily_ad_revenue in " + KEY + " remote config. Cancel send taichi event", null);
            return;
        }
        if (countryCode == null) {
            logger.logWarning("Not countryCode. Cancel send taichi event", null);
            return;
        }

        // Upper-casing with the root locale makes "us" find the "US" array regardless of the
        // device language.
        final String AREA = countryCode.toUpperCase(Locale.ROOT);

        // 2. 找到地域关联的数据（一定是一个数组）
        ConfigArray thresholdsJsonArray = dailyAdRevenue.getArray(AREA);
        if (thresholdsJsonArray == null) {
            logger.logWarning("Not find countryCode in " + KEY + " remote config. Cancel send taichi event." + " CountryCode: " + AREA, null);
            return;
        }

        logger.logDebugText("Find threshold for country: " + AREA);
        // 3. 遍历数组
        int length = thresholdsJsonArray.length();
        for (int i = 0; i < length; i++) {
            // 3.1. 获取数组中的每一个对象
            ConfigObject thresholdJsonObject = thresholdsJsonArray.getObject(i);
            if (thresholdJsonObject == null) {
                logger.logWarning("Failed to get thresholdJsonObject at index " + i, null);
                continue;
            }

            // 3.2. 获取 threshold 的值
            double threshold = thresholdJsonObject.getThreshold();
            // Null entries, negative thresholds and entries without event_name are skipped, while
            // later entries in the array are still checked.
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

            // 3.4. previousDailyAdRevenue < Threshold <= dailyAggregatedAdValue 时, 则触发上报一次
            double currentThreshold = threshold;
            // An event fires only on the impression that carries the total from below the
            // threshold to at or above it. For example, a previous total of 0.008 plus revenue of
            // 0.005 gives 0.013: this fires a threshold of 0.01 with value 0.01, but not a
            // threshold of 0.005, which was already passed.
            if (previousDailyAdRevenue < currentThreshold && dailyAggregatedAdValue >= currentThreshold) {
                logger.logDebugText("Reach threshold " + currentThreshold + ", send event " + eventName);
                Analytics.getInstance().trackEvent(eventName,
                        new HashMap<String, Object>() {{
                            put("value", currentThreshold);
                            put("currency", "USD");
                        }}
                );
            }
        }
    }
}
