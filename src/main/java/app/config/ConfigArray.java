/*
 * Wraps a JSON array with the ConfigLookup that produced it, so its elements resolve the same way
 * as the parent's values: object elements become ConfigObjects, and string elements go through
 * placeholder and alternative resolution.
 */
package app.config;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigArray {
    public final JSONArray array;
    public final ConfigLookup lookup;

    public ConfigArray(JSONArray array, ConfigLookup lookup) {
        this.array = array;
        this.lookup = lookup;
    }

    public final ConfigObject getObject(int index) {
        JSONObject object = this.array.optJSONObject(index);
        return object == null ? null : new ConfigObject(this.lookup, object);
    }

    /**
     * optString gives an empty string for a missing element, which is then resolved like any other
     * raw text, with "" as the fallback.
     */
    public final String getString(int index) {
        String string = this.array.optString(index);
        return this.lookup.valueResolver.replacePlaceholders(string, "");
    }

    public final int length() {
        return this.array.length();
    }

    @NonNull
    @Override
    public final String toString() {
        return array.toString();
    }
}
