package configbase;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Source of raw remote config values, read by plain key. The remote config controller
 * (app.config.PrefsValue) resolves its structured keys to plain keys and reads them here.
 */
public abstract class RemoteConfigBase {

    /** Called before values are read again after a refresh. */
    public abstract void prepare();

    public abstract boolean hasKey(String key);

    public abstract boolean getBoolean(String key);

    public abstract long getLong(String key);

    public abstract double getDouble(String key);

    public abstract String getString(String key);

    public abstract JSONObject getJsonObject(String key);

    public abstract JSONArray getJsonArray(String key);

    public abstract String getFetchTimeString();

    public abstract void activate();

    /**
     * The JSON object under key as a map of its members' string values; null when the key holds
     * no JSON object.
     */
    public HashMap<String, String> getMap(String key) {
        JSONObject object = getJsonObject(key);
        if (object == null) {
            return null;
        }
        // An empty JSON object gives an empty map, not null.
        HashMap<String, String> map = new HashMap<>();
        // Member order is not kept in the HashMap.
        Iterator<String> names = object.keys();
        while (names.hasNext()) {
            String name = names.next();
            // Numbers, booleans, nested objects and arrays come back in their text form.
            map.put(name, object.optString(name));
        }
        return map;
    }
}
