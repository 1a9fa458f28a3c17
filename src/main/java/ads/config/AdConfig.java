/*
 * Reads ad settings from the "ads" section of PrefsManager and turns them into small immutable
 * value objects or plain numbers and flags. Retry settings and unit ids come from stored
 * ConfigObject entries, while the boolean and the two durations are read as single stored values
 * with fixed fallbacks. Each getter calls PrefsManager.getInstance() and reads afresh, so nothing
 * is cached in this class between calls.
 */
package ads.config;

import androidx.annotation.NonNull;

import app.config.ConfigObject;
import app.config.PrefsManager;

import app.core2.ThLogger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfig {
    public static final ThLogger LOG = ThLogger.forClass(AdConfig.class);

    @NonNull
    public static RetryConfig getRetryConfig() {
        // With a null default, getConfigObject yields null when no "ConfigTiny" entry exists; that
        // case gets RetryConfig() with 500, the same value a stored object without
        // "retry_interval" produces.
        final ConfigObject configObject = PrefsManager.getInstance()
                .getConfigObject("ads", "ConfigTiny", null);
        if (configObject == null) {
            return new RetryConfig();
        }
        long retryInterval = configObject.getLong("retry_interval", 500L);
        return new RetryConfig(retryInterval);
    }

    @NonNull
    public static UnitIds getUnitIds() {
        // Built-in default handed to getConfigObject, so a missing "UnitIds" entry falls back to
        // these placeholder ids; if the JSON fails to parse, defConfig stays null and the error is
        // only logged.
        ConfigObject defConfig = null;
        try {
            defConfig = new ConfigObject(
                    PrefsManager.getInstance().evaluator,
                    new JSONObject("{\"mediation\": \"max\",\"interstitial\": \"YOUR_INTERSTITIAL_UNIT_ID\",\"native\": \"YOUR_NATIVE_UNIT_ID\",\"app_open\": \"YOUR_APP_OPEN_UNIT_ID\",\"app_open_admob_fallback\": [    \"YOUR_ADMOB_APP_OPEN_UNIT_ID_1\",    \"YOUR_ADMOB_APP_OPEN_UNIT_ID_2\",    \"YOUR_ADMOB_APP_OPEN_UNIT_ID_3\"],\"app_open_admob_always_fallback\": true}")
            );
        } catch (JSONException e) {
            LOG.logError(null, e);
        }
        final ConfigObject configObject = PrefsManager.getInstance().getConfigObject(
                "ads", "UnitIds", defConfig);
        // Reached when getConfigObject returns null, for example with nothing stored and no
        // defConfig built; every id is then null and the flag false.
        if (configObject == null) {
            return new UnitIds();
        }
        String mediation = configObject.getString("mediation", null);
        String interstitial = configObject.getString("interstitial", null);
        String aNative = configObject.getString("native", null);
        String appOpen = configObject.getString("app_open", null);
        // In the default object this key holds a JSON array, yet it is read as a string; the
        // resulting text depends on ConfigObject.getString.
        String appOpenAdmobFallback = configObject.getString("app_open_admob_fallback", null);
        boolean appOpenAdmobAlwaysFallback = configObject.getBoolean(
                "app_open_admob_always_fallback", false);
        return new UnitIds(mediation, interstitial, aNative, appOpen, appOpenAdmobFallback, appOpenAdmobAlwaysFallback);
    }

    /**
     * Reads "InterstitialForAppOpen" from the "ads" section, false when unset.
     */
    public static boolean isInterstitialForAppOpen() {
        return PrefsManager.getInstance().getBoolean("ads", "InterstitialForAppOpen", false);
    }


    /**
     * How long the landing screens wait for an interstitial standing in for the app-open ad;
     * 3000 ms when no usable LoadAppOpenInterstitialAdDuration is stored.
     */
    public static long getAppOpenAdTimeout() {
        PrefsManager prefsManager = PrefsManager.getInstance();
        // Builds the full key from section and name first, then reads it with a 3000 default.
        return prefsManager.getLong(prefsManager.buildKey("ads", "LoadAppOpenInterstitialAdDuration"), 3000L);
    }

    public static long getLoadAppOpenAdDuration() {
        PrefsManager prefsManager = PrefsManager.getInstance();
        // Same lookup pattern as getAppOpenAdTimeout, keyed by "LoadAppOpenAdDuration" with a 4000
        // default.
        return prefsManager.getLong(prefsManager.buildKey("ads", "LoadAppOpenAdDuration"), 4000L);
    }

    /**
     * Immutable holder of the resolved unit ids; any string may be null when the config omits its
     * key.
     */
    public static final class UnitIds {
        public final String mediation;
        public final String interstitial;
        public final String nativeId;
        public final String appOpen;
        public final String appOpenAdmobFallback;
        public final boolean appOpenAdmobAlwaysFallback;

        public UnitIds(String mediation, String interstitial,
                       String nativeId, String appOpen, String appOpenAdmobFallback,
                       boolean appOpenAdmobAlwaysFallback) {
            this.mediation = mediation;
            this.interstitial = interstitial;
            this.nativeId = nativeId;
            this.appOpen = appOpen;
            this.appOpenAdmobFallback = appOpenAdmobFallback;
            this.appOpenAdmobAlwaysFallback = appOpenAdmobAlwaysFallback;
        }

        /**
         * Empty result used when no config object is available: all ids null and always-fallback
         * off.
         */
        public UnitIds() {
            this.mediation = null;
            this.interstitial = null;
            this.nativeId = null;
            this.appOpen = null;
            this.appOpenAdmobFallback = null;
            this.appOpenAdmobAlwaysFallback = false;
        }
    }

    /**
     * Holds the value read from "retry_interval"; the no-argument constructor uses 500, matching
     * the getLong default in getRetryConfig.
     */
    public final static class RetryConfig {
        public final long retryInterval;

        public RetryConfig(long retryInterval) {
            this.retryInterval = retryInterval;
        }

        public RetryConfig() {
            this.retryInterval = 500;
        }
    }
}
