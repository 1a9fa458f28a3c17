/*
 * Serves typed config values from the Firebase Remote Config instance held in RemoteConfigHelper,
 * through the RemoteConfigBase interface. Most getters follow the same steps: check readiness,
 * swap in a debug "test_" key when one exists, check that the key is known, then read it. At any
 * failed step the getter logs and returns a default of false, 0 or null. activate() starts a fetch
 * and activate, whose completion is handled in RemoteConfigHelper.
 */
package app.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.CommonHelpers;
import app.core2.ThLogger;
import configbase.RemoteConfigBase;

public final class RemoteConfigProvider extends RemoteConfigBase {

    @Override
    public void prepare() {
        // Only touches RemoteConfigHelper so that its static state is set up
        ThLogger logger = RemoteConfigHelper.logger;
    }

    @Override
    public boolean hasKey(String key) {
        return RemoteConfigHelper.hasKey(key);
    }

    @Override
    public boolean getBoolean(String key) {
        if (!RemoteConfigHelper.isReady()) {
            String msg = "Frc is not ready, key:".concat(key);
            RemoteConfigHelper.logger.logDebugText(msg);
        } else {
            // Unlike the other getters, this reads the key as given, without the debug "test_"
            // lookup from resolveKey.
            if (RemoteConfigHelper.hasKey(key)) {
                return RemoteConfigHelper.remoteConfig.getBoolean(key);
            }
        }
        return false;
    }

    @Override
    public long getLong(String key) {
        return RemoteConfigHelper.getLong(key);
    }

    @Override
    public double getDouble(String key) {
        if (!RemoteConfigHelper.isReady()) {
            String msg = "Frc is not ready. Key:" + key;
            RemoteConfigHelper.logger.logDebugText(msg);
        } else {
            // The key is resolved before hasKey, so in debug mode a "test_" key that exists is
            // checked and read in place of the plain one.
            key = RemoteConfigHelper.resolveKey(key);
            if (RemoteConfigHelper.hasKey(key)) {
                return RemoteConfigHelper.remoteConfig.getDouble(key);
            }
        }
        return 0;
    }

    @Override
    public String getString(String key) {
        String result = null;
        if (!RemoteConfigHelper.isReady()) {
            String msg = "Frc is not ready. Key:" + key;
            RemoteConfigHelper.logger.logDebugText(msg);
        } else {
            key = RemoteConfigHelper.resolveKey(key);
            if (RemoteConfigHelper.hasKey(key)) {
                // Trimmed, so surrounding whitespace in the stored value is dropped. An unknown
                // key gives null, not an empty string.
                result = RemoteConfigHelper.remoteConfig.getString(key).trim();
            }
        }
        return result;
    }

    @Override
    public JSONObject getJsonObject(String key) {
        JSONObject result = null;
        if (!RemoteConfigHelper.isReady()) {
            RemoteConfigHelper.logger.logDebugText("Frc is not ready. Key:".concat(key));
        } else {
            key = RemoteConfigHelper.resolveKey(key);
            if (RemoteConfigHelper.hasKey(key)) {
                String val = RemoteConfigHelper.remoteConfig.getString(key);
                try {
                    // A value that is not a JSON object is logged as an error and yields null,
                    // just like a missing key.
                    result = new JSONObject(val);
                } catch (JSONException e) {
                    RemoteConfigHelper.logger.logError(null, e);
                }
            }
        }
        return result;
    }

    @Override
    public JSONArray getJsonArray(String key) {
        JSONArray result = null;
        if (!RemoteConfigHelper.isReady()) {
            CommonHelpers.logInfo("Frc is not ready. Key:", key, RemoteConfigHelper.logger);
        } else {
            key = RemoteConfigHelper.resolveKey(key);
            if (RemoteConfigHelper.hasKey(key)) {
                String val = RemoteConfigHelper.remoteConfig.getString(key);
                try {
                    // Same rule as getJsonObject: text that does not parse as a JSON array gives
                    // null.
                    result = new JSONArray(val);
                } catch (JSONException e) {
                    RemoteConfigHelper.logger.logError(null, e);
                }
            }
        }
        return result;
    }

    @Override
    public String getFetchTimeString() {
        return String.valueOf(RemoteConfigHelper.getLong(""));
    }

    @Override
    public void activate() {
        // Nothing is fetched until RemoteConfigHelper reports ready. The result arrives later
        // through onFetchComplete, not through this call.
        if (RemoteConfigHelper.isReady() && RemoteConfigHelper.remoteConfig != null) {
            RemoteConfigHelper.fetchConfig();
        }
    }

}
