/*
 * Finds the raw value for a key in a JSON config object. When a preference enables it, condition
 * rules are tried first. Otherwise, or when those rules yield nothing, key variants built from the
 * device language and the configured region are tried. Each lookup owns one condition matcher over
 * the shared ConditionContext, and ConfigObject calls getValue on it for every keyed read.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import model.ConfigKey;
import app.core2.AppHolder;
import app.core2.ThLogger;
import app.util.AppInstallUtils;
import app.util2.LocaleUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigLookup {
    public final ValueResolver valueResolver;
    public final ConditionContext config;
    public final String language;
    public final RemoteConfigConditionMatcher conditionEvaluator;

    public ConfigLookup(ValueResolver valueResolver, ConditionContext config) {
        String xorKey = ThLogger.xorKey;
        this.config = config;
        this.valueResolver = valueResolver;
        // Read and lowercased once here, so a later locale change does not affect this instance.
        this.language = LocaleUtils.getLocale().getLanguage().toLowerCase();
        this.conditionEvaluator = new RemoteConfigConditionMatcher(this.config);
    }

    public final Object getValue(String key, JSONObject obj) {
        return this.resolveValue(obj, new String[] {key});
    }

    public final Object resolveValue(final JSONObject obj, String[] keyChain) {
        if (obj == null) {
            return null;
        }
        Object conditionBasedValue = null;
        if (PrefsManager.getInstance().getBoolean("com_ConditionEnabled")) {
            // The matcher's source is replaced on every call with a view of this obj's keys and
            // arrays, so it always reflects the object of the most recent lookup.
            conditionEvaluator.configSource =
                    new RemoteConfigConditionMatcher.ConfigSource() {
                        @Override
                        public boolean hasKey(String key) {
                            return obj.has(key);
                        }

                        @Override
                        public JSONArray getArray(String key) {
                            return obj.optJSONArray(key);
                        }
                    };

            final String conditionalKey = this.conditionEvaluator.getConditionKey(new ConfigKey(null, null, keyChain));
            if (!TextUtils.isEmpty(conditionalKey)) {
                // The matched entry supplies its "Value" field; when this stays null, the
                // key-variant lookup below runs instead.
                conditionBasedValue = conditionEvaluator.findMatchingValue(conditionalKey, matched -> matched.opt("Value"));
            }
        }
        Object simpleValue;
        if (conditionBasedValue != null) {
            simpleValue = conditionBasedValue;
        } else {
            simpleValue = null;
            ConfigKey baseKey;
            // Language and region suffixes are skipped only when the preference disables them and
            // the object does not opt back in through LanguageRegionPostfixEnabled.
            if (PrefsManager.getInstance().getBoolean("com_LanguageRegionPostfixDisabled")
                    && !obj.optBoolean("LanguageRegionPostfixEnabled")) {
                baseKey = new ConfigKey(null, keyChain);
            } else {
                baseKey = new KeyVariants(null, this.language, keyChain, this.config.region);
            }

            Context ctx = AppHolder.application;
            String resolvedKey = ConditionKeyResolver.resolveKey(baseKey, key -> obj.has(key), false, AppInstallUtils.isDebugMode(ctx));
            // With no matching key variant the result stays null.
            if (!TextUtils.isEmpty(resolvedKey)) {
                simpleValue = obj.opt(resolvedKey);
            }
        }
        return simpleValue;
    }
}
