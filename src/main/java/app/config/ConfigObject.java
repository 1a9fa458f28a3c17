/*
 * Gives typed read access to one JSON config object. Each getter asks the shared ConfigLookup for
 * the raw value of a key, then converts it to the requested type. It falls back to a default, -1.0
 * or null when the value is missing or of the wrong kind. Boolean and time values are turned into
 * strings and passed to the ValueResolver, so they accept its alternative and range syntax. Nested
 * arrays and objects are wrapped with the same lookup so their reads resolve the same way.
 */
package app.config;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigObject {
    public final ConfigLookup lookup;
    public final JSONObject object;

    public ConfigObject(ConfigLookup lookup, JSONObject object) {
        this.object = object;
        this.lookup = lookup;
    }

    /**
     * Non-string values are stringified first, so a JSON true becomes "true" and then true. An
     * absent key passes null and yields defaultVal.
     */
    public final boolean getBoolean(String key, boolean defaultVal) {
        Object value = this.lookup.getValue(key, this.object);
        String stringVal;
        if (value instanceof String) {
            stringVal = (String) value;
        } else {
            stringVal = value != null ? String.valueOf(value) : null;
        }

        if (stringVal == null) {
            stringVal = null;
        }

        return this.lookup.valueResolver.getBoolean(stringVal, defaultVal);
    }

    /**
     * A number or numeric string such as "0.25" gives 0.25, while a missing key or text like "abc"
     * gives -1.0.
     */
    public final double getThreshold() {
        Object value = lookup.getValue("threshold", object);
        Double doubleValue;
        if (value instanceof Double) {
            doubleValue = (Double) value;
        } else if (value instanceof Number) {
            doubleValue = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            try {
                doubleValue = Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                doubleValue = null;
            }
        } else {
            doubleValue = null;
        }

        return doubleValue != null ? doubleValue : -1.0;
    }

    /**
     * The default comes first in this signature, unlike the other getters. It is returned when the
     * value is absent or its text does not resolve to a non-negative time.
     */
    public final long getTimeMillis(long defaultVal, String key) {
        Object value = this.lookup.getValue(key, this.object);
        String stringVal;
        if (value instanceof String) {
            stringVal = (String) value;
        } else {
            stringVal = value != null ? String.valueOf(value) : null;
        }

        if (stringVal == null) {
            stringVal = null;
        }

        return this.lookup.valueResolver.getTimeMillis(defaultVal, stringVal);
    }

    public final ConfigArray getArray(String key) {
        Object value = this.lookup.getValue(key, this.object);
        JSONArray array = null;
        if (value instanceof JSONArray) {
            array = (JSONArray) value;
        }

        return array != null ? new ConfigArray(array, this.lookup) : null;
    }

    public final ConfigObject getObject(String key) {
        Object value = this.lookup.getValue(key, this.object);
        JSONObject jsonObject = null;
        if (value instanceof JSONObject) {
            jsonObject = (JSONObject) value;
        }

        return jsonObject != null ? new ConfigObject(this.lookup, jsonObject) : null;
    }

    /**
     * Strings are parsed as doubles and truncated, so "12.9" gives 12 and "1e3" gives 1000;
     * unparsable text falls back to defaultVal.
     */
    public final long getLong(String key, long defaultVal) {
        Object value = this.lookup.getValue(key, this.object);
        Long longValue;
        if (value instanceof Long) {
            longValue = (Long) value;
        } else if (value instanceof Number) {
            longValue = ((Number) value).longValue();
        } else if (value instanceof String) {
            try {
                longValue = (long)Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                longValue = null;
            }
        } else {
            longValue = null;
        }

        return longValue != null ? longValue : defaultVal;
    }

    /**
     * Returned as stored, without the placeholder or alternative resolution that
     * ConfigArray.getString applies; a number 5 becomes "5".
     */
    public final String getString(String key, String defaultVal) {
        Object value = this.lookup.getValue(key, this.object);
        String stringValue;
        if (value instanceof String) {
            stringValue = (String) value;
        } else {
            stringValue = value != null ? String.valueOf(value) : null;
        }

        return stringValue != null ? stringValue : defaultVal;
    }

    @NonNull
    @Override
    public final String toString() {
        return object.toString();
    }
}
