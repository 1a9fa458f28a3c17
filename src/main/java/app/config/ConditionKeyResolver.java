/*
 * Turns a ConfigKey into the name of a key that exists, asking the KeyExistenceChecker passed to
 * resolveKey whether each candidate is present. A non-empty fullKey wins outright; otherwise
 * candidate names are built from the key's parts, optional prefix and suffixes, joined with
 * underscores and tried from the most parts to the fewest.
 */
package app.config;

import android.text.TextUtils;

import java.util.ArrayList;

import model.ConfigKey;
import strings.StringUtils;

public final class ConditionKeyResolver {
    public final KeyExistenceChecker checker;

    public interface KeyExistenceChecker {
        boolean hasKey(String str);
    }

    public ConditionKeyResolver(KeyExistenceChecker remoteConfigListener) {
        this.checker = remoteConfigListener;
    }

    /**
     * Returns null for a null checker, and returns a non-empty fullKey without asking the checker
     * at all. When z1 is true a candidate also counts as found if its "test_"-prefixed form
     * exists, but the unprefixed name is what gets returned.
     */
    public static String resolveKey(ConfigKey configKey, KeyExistenceChecker keyExistenceChecker, boolean z, boolean z1) {
        if (keyExistenceChecker == null) {
            return null;
        }
        String fullKey = (String) configKey.fullKey;
        if (!TextUtils.isEmpty(fullKey)) {
            return fullKey;
        }
        String[] parts = (String[]) configKey.parts;
        // No parts at all, or a single empty part, leaves nothing to build from, so the method
        // ends with null.
        if (parts != null && parts.length > 0) {
            if (parts.length != 1) {
                ArrayList<String> list = new ArrayList<>();
                int length = parts.length;
                for (int i = 0; i < length; i++) {
                    String part = parts[i];
                    if (!TextUtils.isEmpty(part)) {
                        list.add(part);
                    }
                }
                parts = list.toArray(parts);
            } else if (TextUtils.isEmpty(parts[0])) {
                parts = null;
            }
        } else {
            parts = null;
        }
        if (parts != null && parts.length > 0) {
            String prefix = (String) configKey.prefix;
            String[] suffixes = (String[]) configKey.suffixes;
            // Try the longest key first, then drop trailing parts one by one
            for (int length = parts.length; length >= 0; length--) {
                String key = "";
                for (int i = 0; i < length; i++) {
                    if (!TextUtils.isEmpty(parts[i])) {
                        if (!TextUtils.isEmpty(key)) {
                            key = key + "_";
                        }
                        key = new StringBuilder(key).append(parts[i]).toString();
                    }
                }
                // Once every part up to length is empty, as always happens at length 0, the search
                // stops with null instead of testing a bare prefix.
                if (TextUtils.isEmpty(key)) {
                    return null;
                }
                if (!TextUtils.isEmpty(prefix)) {
                    key = StringUtils.join(prefix, "_", key);
                }
                // Example: parts {home, en, US}, prefix app and suffixes {Condition} first test
                // app_home_en_US_Condition. With z true a miss on every suffix returns null at
                // once, so shorter keys are never tried; with z false the unsuffixed key is tested
                // next, then the loop drops US.
                if (suffixes != null && suffixes.length > 0) {
                    for (String suffix : suffixes) {
                        String suffixedKey = StringUtils.join(key, "_", suffix);
                        if (keyExistenceChecker.hasKey(suffixedKey)) {
                            return suffixedKey;
                        }
                        if (z1 && keyExistenceChecker.hasKey("test_" + suffixedKey)) {
                            return suffixedKey;
                        }
                    }
                    if (z) {
                        return null;
                    }
                }
                if (keyExistenceChecker.hasKey(key)) {
                    return key;
                }
                if (z1 && keyExistenceChecker.hasKey("test_" + key)) {
                    return key;
                }
            }
            return null;
        }
        return null;
    }
}
