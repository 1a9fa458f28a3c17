/*
 * Front end for reading remote config values: the public getters build a ConfigKey from a prefix
 * and a name, then hand it to the abstract typed lookups that a subclass supplies. Key building
 * and getLong cast this to PrefsValue, so any subclass must be one or those calls throw
 * ClassCastException.
 */
package app.config;

import android.text.TextUtils;

import app.core2.ThLogger;
import model.ConfigKey;
import app.util2.LocaleUtils;

public abstract class RemoteConfigAccessor {
    static {
        ThLogger.decodeTag("");
    }

    public final ConfigKey buildKey(String str, String str2) {
        return createKey(str, new String[]{str2});
    }

    /**
     * Unless the com_LanguageRegionPostfixDisabled feature is on, the key becomes a KeyVariants
     * carrying the device language and a region; the region comes from the PrefsValue storage
     * context when it is set, otherwise from the locale's country.
     */
    public final ConfigKey createKey(String str, String[] strArr) {
        if (isFeatureEnabled("com_LanguageRegionPostfixDisabled")) {
            return new ConfigKey(str, strArr);
        }
        PrefsValue remoteConfigController = (PrefsValue) this;
        ConditionContext conditionContext = remoteConfigController.storage;
        return new KeyVariants(str, LocaleUtils.getLocale().getLanguage(), strArr, conditionContext == null ? LocaleUtils.getLocale().getCountry() : conditionContext.region);
    }

    /**
     * A null prefix gives a key made of the name alone.
     */
    public final ConfigKey buildGlobalKey(String str) {
        return createKey(null, new String[]{str});
    }

    public final ConfigKey getConfigKey(String str) { return buildGlobalKey(str); }

    public final ConfigKey composeKey(String str, String str2) { return buildKey(str, str2); }

    public static PrefsManager getInstance() { return PrefsManager.getInstance(); }

    public final boolean getBoolean(String str, String str2, boolean z) {
        return getBooleanByKey(buildKey(str, str2), z);
    }

    public abstract boolean getBooleanByKey(ConfigKey configKey, boolean z);

    public final boolean getBoolean(ConfigKey configKey, boolean z) { return getBooleanByKey(configKey, z); }

    /**
     * Unlike the other getBoolean overloads, this builds no key and reads the feature flag named
     * str directly.
     */
    public final boolean getBoolean(String str) { return isFeatureEnabled(str); }

    /**
     * Reads the name under the app prefix. The default j is returned, with a warning, while the
     * controller is not ready, and also when the stored string is empty; otherwise valueConverter
     * turns the string into milliseconds, with j passed along as its fallback.
     */
    public final long getLong(long j, String str) {
        ConfigKey buildKey = buildKey("app", str);
        PrefsValue remoteConfigController = (PrefsValue) this;
        if (!remoteConfigController.ready) {
            PrefsValue.logger.logWarning("getTime. RemoteConfigController is not ready, return default. Key: " + buildKey + ", defaultValue: " + j, null);
            return j;
        }
        String findString = remoteConfigController.fetchValue(buildKey);
        return !TextUtils.isEmpty(findString) ? remoteConfigController.valueConverter.getTimeMillis(j, findString) : j;
    }

    public abstract String getStringByKey(ConfigKey configKey, String str);

    public final String getString(ConfigKey configKey, String str) { return getStringByKey(configKey, str); }

    public abstract ConfigObject getTypedValueByKey(ConfigKey configKey, ConfigObject configObject);

    public final ConfigObject getConfigObject(ConfigKey configKey, ConfigObject configObject) { return getTypedValueByKey(configKey, configObject); }

    public final ConfigObject getConfigObject(String str, String str2, ConfigObject configObject) { return getTypedValue(str, str2, configObject); }

    public abstract boolean isFeatureEnabled(String str);

    public final String getString(String str, String str2, String str3) {
        return getStringByKey(buildKey(str, str2), str3);
    }

    public final ConfigObject getTypedValue(String str, String str2, ConfigObject configObject) {
        return getTypedValueByKey(buildKey(str, str2), configObject);
    }
}
