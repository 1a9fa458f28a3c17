/*
 * Adapter that gives the condition matcher key-existence checks and JSON array reads, both
 * delegated to the remote config's parser at call time.
 */
package app.config;

import org.json.JSONArray;

public final class RemoteConfigAccessor2 implements RemoteConfigConditionMatcher.ConfigSource {
    public final PrefsValue remoteConfig;

    public RemoteConfigAccessor2(PrefsManager remoteManager) {
        this.remoteConfig = remoteManager;
    }

    @Override
    public final boolean hasKey(String confKey) {
        return remoteConfig.parser.hasKey(confKey);
    }

    @Override
    public final JSONArray getArray(String arrayKey) {
        return this.remoteConfig.parser.getJsonArray(arrayKey);
    }
}
