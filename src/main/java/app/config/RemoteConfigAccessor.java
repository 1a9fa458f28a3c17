package app.config;

import android.text.TextUtils;

import app.core2.ThLogger;
import app.model.ConfigKey;
import app.util2.LocaleUtils;

public abstract class RemoteConfigAccessor {
    static {
        ThLogger.create("");
    }

    public final ConfigKey buildKey(String str, String str2) {
        return createKey(str, new String[]{str2});
    }

    public final ConfigKey createKey(String str, String[] strArr) {
        if (isFeatureEnabled("com_LanguageRegionPostfixDisabled")) {
            return new ConfigKey(str, strArr);
        }
        RemoteConfigController remoteConfigController = (RemoteConfigController) this;
        ConditionContext conditionContext = remoteConfigController.conditionContext;
        return new RegionalConfigKey(str, LocaleUtils.getLocale().getLanguage(), strArr, conditionContext == null ? LocaleUtils.getLocale().getCountry() : conditionContext.region);
    }

    public final ConfigKey buildGlobalKey(String str) {
        return createKey(null, new String[]{str});
    }

    public final boolean getBoolean(String str, String str2, boolean z) {
        return getBooleanByKey(buildKey(str, str2), z);
    }

    public abstract boolean getBooleanByKey(ConfigKey configKey, boolean z);

    public final long getLong(long j, String str) {
        ConfigKey buildKey = buildKey("app", str);
        RemoteConfigController remoteConfigController = (RemoteConfigController) this;
        if (!remoteConfigController.ready) {
            RemoteConfigController.logger.logWarning("getTime. RemoteConfigController is not ready, return default. Key: " + buildKey + ", defaultValue: " + j, null);
            return j;
        }
        String findString = remoteConfigController.findString(buildKey);
        return !TextUtils.isEmpty(findString) ? remoteConfigController.configObject.getTimeMillis(j, findString) : j;
    }

    public abstract String getStringByKey(ConfigKey configKey, String str);

    public abstract ConfigObject getTypedValueByKey(ConfigKey configKey, ConfigObject configObject);

    public abstract boolean isFeatureEnabled(String str);

    public final String getString(String str, String str2, String str3) {
        return getStringByKey(buildKey(str, str2), str3);
    }

    public final ConfigObject getTypedValue(String str, String str2, ConfigObject configObject) {
        return getTypedValueByKey(buildKey(str, str2), configObject);
    }
}
