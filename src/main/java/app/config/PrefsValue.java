/*
 * Reads typed remote-configuration values. Each typed getter first checks ready, which stays false
 * until the initializer has assigned parser, valueConverter, source, placeholders and evaluator;
 * until then it returns its default, null or false. fetchValue is the shared lookup: a
 * condition-matched value wins, otherwise the key is resolved through ConditionKeyResolver and
 * read from the parser. Object and array values are parsed as JSON, with a retry after
 * URL-decoding, and memoised by key string in valueCache and arrayCache, which the refresh path
 * clears. updatePlaceholders pushes the parser's placeholder maps into the matcher, the converter
 * and the evaluator.
 */
package app.config;

import android.text.TextUtils;

import app.core2.AppHolder;
import app.core2.ThLogger;
import app.util.AppInstallUtils;
import configbase.RemoteConfigBase;
import model.ConfigKey;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程配置实现类
 */
public class PrefsValue extends RemoteConfigAccessor {
    public static final ThLogger logger = new ThLogger(ThLogger.decodeTag(""));

    public ConditionContext storage;
    public volatile ConditionKeyResolver source;
    /**
     * Lets ConditionKeyResolver ask whether a key exists by delegating to the parser; the parser
     * field is read at call time, so it must be assigned before the resolver asks.
     */
    public final ConditionKeyResolver.KeyExistenceChecker keyPredicate = new ConditionKeyResolver.KeyExistenceChecker() {
        @Override
        public final boolean hasKey(String str) {
            return PrefsValue.this.parser.hasKey(str);
        }
    };
    public ConfigLookup evaluator;
    public volatile RemoteConfigBase parser;
    public volatile ValueResolver valueConverter;
    public volatile RemoteConfigConditionMatcher placeholders;

    /**
     * Set to true only at the end of RemoteConfigInitializer.onInit, after every collaborator is
     * assigned; being volatile, a thread that reads true also sees those earlier assignments.
     */
    public volatile boolean ready = false;

    /**
     * Keyed by ConfigKey.toString(); holds parsed ConfigObject results so the same JSON text is
     * not parsed again on every call.
     */
    public final HashMap valueCache = new HashMap();
    /**
     * Same scheme as valueCache, but for ConfigArray results from getJsonArray and getStringArray.
     */
    public final HashMap arrayCache = new HashMap();

    /**
     * 沿 paths 从 index 开始逐层查找嵌套对象，返回最后一段对应的字符串值
     */
    public static String resolveJsonPath(ConfigObject configObject, String[] paths, int index) {
        // Needs at least a top-level key plus one nested segment. Example: paths {"a","b","c"}
        // with index 1 descends into object b, then at index 2, the last one, returns the string
        // under c, or null if b is missing or c is absent.
        if (paths.length < 2) {
            return null;
        }
        if (index >= paths.length) {
            return null;
        }
        if (index == paths.length - 1) {
            return configObject.getString(paths[index], null);
        }
        ConfigObject child = configObject.getObject(paths[index]);
        if (child == null) {
            return null;
        }
        return resolveJsonPath(child, paths, index + 1);
    }

    /**
     * @return 获取远程配置的bool类型值
     */
    @Override
    public final boolean getBooleanByKey(ConfigKey confKey, boolean regDefaultValue) {
        if (!this.ready) {
            logger.logWarning("getBoolean. RemoteConfigController is not ready, return default. Key: " + confKey + ", defaultValue: " + regDefaultValue, null);
            return regDefaultValue;
        }
        String str = fetchValue(confKey);
        // A missing or empty value returns the default instead of being converted, so it never
        // turns into false by accident.
        if (TextUtils.isEmpty(str)) {
            return regDefaultValue;
        }
        return this.valueConverter.getBoolean(str, regDefaultValue);
    }

    /**
     * @return 获取远程配置的object类型值
     */
    @Override
    public final ConfigObject getTypedValueByKey(ConfigKey confKey, ConfigObject regDefaultValue) {
        ConfigObject rawObject;
        if (!this.ready) {
            logger.logWarning("getRawJSONObject. RemoteConfigController is not ready, return default", null);
            return regDefaultValue;
        }
        String str = (String) fetchValue(confKey);
        if (TextUtils.isEmpty(str)) {
            return regDefaultValue;
        }
        String confKeyStr = confKey.toString();
        // The cache is consulted only after fetchValue returns a non-empty string, so empty values
        // are never cached; a cached object is returned for that key until refresh clears the
        // caches.
        if (this.valueCache.containsKey(confKeyStr)) {
            return (ConfigObject) this.valueCache.get(confKeyStr);
        }
        try {
            rawObject = new ConfigObject(this.evaluator, new JSONObject(str));
        } catch (JSONException e) {
            // Retry for values stored URL-encoded. If both parses fail, the default is returned
            // and nothing is cached, so the next call tries parsing again.
            try {
                rawObject = new ConfigObject(this.evaluator, new JSONObject(URLDecoder.decode(str, "UTF-8")));
            } catch (JSONException | UnsupportedEncodingException e2) {
                logger.logError(null, e);
                return regDefaultValue;
            }

        }
        this.valueCache.put(confKeyStr, rawObject);
        return rawObject;
    }

    /**
     * @return 获取远程配置的bool类型值
     */
    @Override
    public final boolean isFeatureEnabled(String key) {
        if (!this.ready) {
            logger.logWarning("getPrimitiveBoolean. RemoteConfigController is not ready, return false. Key: ".concat(key), null);
            return false;
        }
        // Unlike the other getters, this reads the raw key directly from the parser, with no
        // condition matching, key resolution or placeholder substitution.
        return this.parser.getBoolean(key);
    }

    /**
     * @return 获取远程配置的string类型值
     */
    @Override
    public final String getStringByKey(ConfigKey confKey, String defVal) {
        if (!this.ready) {
            logger.logWarning("getString. RemoteConfigController is not ready, return default. Key: " + confKey + ", defaultValue:" + defVal, null);
            return defVal;
        }
        String str = fetchValue(confKey);
        // Only non-empty values go through placeholder substitution; the default is returned
        // unchanged.
        return !TextUtils.isEmpty(str) ? this.valueConverter.replacePlaceholders(str, defVal) : defVal;
    }

    /**
     * @return 获取远程配置的double类型值
     */
    public final double getDouble(ConfigKey double_, double defValue) {
        if (!this.ready) {
            logger.logWarning("getLong. RemoteConfigController is not ready, return default. Key: " + double_ + ", defaultValue:" + defValue, null);
            return defValue;
        }
        String str = fetchValue(double_);
        // When fetchValue finds nothing, the key is resolved again and, if a resolved name exists,
        // the parser's own double conversion is returned instead of defValue.
        if (TextUtils.isEmpty(str)) {
            ConditionKeyResolver source = this.source;
            boolean testMode = AppInstallUtils.isDebugMode(AppHolder.application);
            String filteredConfKeyStr = ConditionKeyResolver.resolveKey(double_, source.checker, false, testMode);
            if (!TextUtils.isEmpty(filteredConfKeyStr)) {
                return this.parser.getDouble(filteredConfKeyStr);
            }
            return defValue;
        } else if (this.valueConverter.isEmptyValue(str)) {
            return defValue;
        } else {
            ValueResolver valueResolver = this.valueConverter;
            // The value is trimmed before resolveAlternatives, so " 12.5 " is handled as "12.5". A
            // failed parse is logged and defValue, still unchanged, is returned.
            String alternativeKey = valueResolver.resolveAlternatives(str.trim());
            try {
                defValue = Double.parseDouble(alternativeKey);
            } catch (NumberFormatException | NullPointerException e) {
                ValueResolver.logger.logError(null, e);
            }
            return defValue;
        }
    }

    public final double getDoubleByKey(ConfigKey double_, double defValue) { return getDouble(double_, defValue); }

    /**
     * @return 获取远程配置的Array的Object类型值
     */
    public final ConfigArray getJsonArray(ConfigKey jsonArrayKey) {
        if (!this.ready) {
            logger.logWarning("getJsonArray. RemoteConfigController is not ready, return default", null);
            return null;
        }
        String jsonConfig = this.fetchValue(jsonArrayKey);
        if (TextUtils.isEmpty(jsonConfig)) {
            logger.logWarning("getJsonArray. json array str is null", null);
            return null;
        }
        String str2 = jsonArrayKey.toString();
        // The cache check follows the emptiness check, so a missing value returns null without
        // touching the cache.
        if (this.arrayCache.containsKey(str2)) {
            logger.logDebugText("getJsonArray. get from cache");
            return (ConfigArray) this.arrayCache.get(str2);
        }
        try {
            ConfigArray configArray = new ConfigArray(new JSONArray(jsonConfig), this.evaluator);
            this.arrayCache.put(str2, configArray);
            return configArray;
        } catch (JSONException e) {
            // Retry for URL-encoded arrays; on a second failure null is returned and nothing is
            // cached.
            try {
                ConfigArray configArray = new ConfigArray(new JSONArray(URLDecoder.decode(jsonConfig, "UTF-8")), this.evaluator);
                this.arrayCache.put(str2, configArray);
                return configArray;
            } catch (JSONException | UnsupportedEncodingException e2) {
                logger.logError(null, e);
                return null;
            }

        }
    }

    /**
     * @return 获取远程配置的long类型值
     */
    public final long getLong(ConfigKey longKey, long defVal) {
        if (!this.ready) {
            logger.logWarning("getLong. RemoteConfigController is not ready, return default. Key: " + longKey + ", defaultValue:" + defVal, null);
            return defVal;
        }
        String str = fetchValue(longKey);
        // Same fallback as getDouble: with no fetched value, the parser's own long conversion of
        // the resolved key is returned when one exists.
        if (TextUtils.isEmpty(str)) {
            ConditionKeyResolver source = this.source;
            boolean testMode = AppInstallUtils.isDebugMode(AppHolder.application);
            String filteredConfKeyStr = ConditionKeyResolver.resolveKey(longKey, source.checker, false, testMode);
            if (!TextUtils.isEmpty(filteredConfKeyStr)) {
                return this.parser.getLong(filteredConfKeyStr);
            }
            return defVal;
        } else if (this.valueConverter.isEmptyValue(str)) {
            return defVal;
        } else {
            ValueResolver valueResolver = this.valueConverter;
            String alternativeKey = valueResolver.resolveAlternatives(str.trim());
            try {
                // Example: "1.5" fails Long.parseLong, so the error is logged and defVal is
                // returned.
                defVal = Long.parseLong(alternativeKey);
            } catch (NumberFormatException e) {
                ValueResolver.logger.logError(null, e);
            }
            return defVal;
        }
    }

    public final long getLongByKey(ConfigKey longKey, long defVal) { return getLong(longKey, defVal); }

    /**
     * 远程配置获取字符串的核心实现方法
     */
    public final String fetchValue(ConfigKey confName) {
        String placeholderValue = null;
        // Step one: if the key has a condition key, the matcher picks a matching condition entry
        // and its "Value" string becomes the result.
        String conditionKey = this.placeholders.getConditionKey(confName);
        if (!TextUtils.isEmpty(conditionKey)) {
            placeholderValue = (String) this.placeholders.findMatchingValue(conditionKey, new RemoteConfigConditionMatcher.ResultTransform<String>() {
                @Override
                public Object transform(JSONObject matched) {
                    // The matched condition entry carries its value under "Value".
                    return matched.optString("Value");
                }
            });
        }
        // Step two, used when no condition value was found or it was empty: the resolver maps the
        // ConfigKey to a concrete key name using its checker and the debug flag; with no name the
        // result is null, otherwise it is the parser's string for that name.
        if (TextUtils.isEmpty(placeholderValue)) {
            ConditionKeyResolver source = this.source;
            boolean testMode = AppInstallUtils.isDebugMode(AppHolder.application);
            String str = ConditionKeyResolver.resolveKey(confName, source.checker, false, testMode);
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            placeholderValue = this.parser.getString(str);
        }
        return placeholderValue;
    }

    /**
     * @return 获取JsonArray类型远程配置的String数组
     */
    public final String[] getStringArray(ConfigKey keyEnum) {
        if (!this.ready) {
            logger.logWarning("getStringArray. RemoteConfigController is not ready, return default. Key: " + keyEnum, null);
            return null;
        }
        // Goes through getJsonArray, so it shares the array cache and the URL-decoding retry.
        ConfigArray jsonArray = getJsonArray(keyEnum);
        if (jsonArray == null) {
            return null;
        }
        return valueConverter.parseStringArray(jsonArray.array);
    }

    /**
     * 更新远程配置中占位符map
     */
    public final void updatePlaceholders() {
        // The same condition-placeholder map object is given to the matcher and the evaluator's
        // condition evaluator, while the converter gets the separate com_Placeholders map. This
        // needs parser, placeholders, valueConverter and evaluator already assigned, as onInit
        // does.
        HashMap map = this.parser.getMap("com_ConditionPlaceholders");
        this.placeholders.placeholders = map;
        this.valueConverter.placeholders = this.parser.getMap("com_Placeholders");
        this.evaluator.conditionEvaluator.placeholders = map;
    }
}
