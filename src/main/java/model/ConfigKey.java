package model;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Key of a remote config value. Either a full key used as it is, or a key built from parts joined
 * with "_" after an optional prefix, tried with each suffix (language, region, "Condition") first.
 */
public class ConfigKey {
    /**
     * Fields are public and mutable; toString prefers fullKey and describes prefix, parts and
     * suffixes only without it.
     */
    public String prefix;
    public String fullKey;
    public String[] parts;
    public String[] suffixes;

    /**
     * A key made this way has null prefix, parts and suffixes.
     */
    public ConfigKey(String fullKey) {
        this.fullKey = fullKey;
    }

    public ConfigKey(String prefix, String[] parts) {
        this.prefix = prefix;
        this.parts = parts;
    }

    public ConfigKey(String prefix, String fullKey, String[] parts) {
        this.prefix = prefix;
        this.fullKey = fullKey;
        this.parts = parts;
    }

    /**
     * Copies the fields; the arrays are shared, so give the copy new arrays rather than changing
     * their elements.
     */
    public ConfigKey(ConfigKey other) {
        this.prefix = other.prefix;
        this.fullKey = other.fullKey;
        this.parts = other.parts;
        this.suffixes = other.suffixes;
    }

    @Override
    public String toString() {
        // A null or empty fullKey falls through; Arrays.toString prints a null array as "null".
        if (!TextUtils.isEmpty(fullKey)) {
            return fullKey;
        }
        return "ConfigKey{prefix=" + prefix + ", parts=" + Arrays.toString(parts)
                + ", suffixes=" + Arrays.toString(suffixes) + "}";
    }
}
