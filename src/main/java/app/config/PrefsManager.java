/*
 * Process-wide singleton for the remote configuration, built lazily with double-checked locking;
 * its getters only return real values after RemoteConfigInitializer has wired it and set ready.
 * After init and after each refresh, applyEventFilters copies a configured event whitelist or,
 * failing that, a blacklist into the analytics singleton.
 */
package app.config;

import analytics.Analytics;

import java.util.HashSet;

public final class PrefsManager extends PrefsValue {

    /**
     * Volatile so that the unlocked first check in getInstance, run on any thread, sees a fully
     * constructed object.
     */
    public static volatile PrefsManager instance;

    /**
     * 添加事件白名单和黑名单过滤
     */
    public static void applyEventFilters(PrefsManager remoteConfig) {
        // Reads from the singleton. The whitelist takes precedence: the blacklist key is read only
        // when the whitelist array is absent, so each call replaces at most one of the two
        // analytics sets, and neither when both keys are absent.
        PrefsManager remoteConfig2 = PrefsManager.getInstance();
        ConfigArray jsonArray = remoteConfig2.getJsonArray(remoteConfig2.buildGlobalKey("com_EventWhitelist"));
        if (jsonArray != null) {
            HashSet<String> whitelist = new HashSet<String>();
            for (int i = 0, n = jsonArray.length(); i < n; i++) {
                whitelist.add(jsonArray.getString(i));
            }
            Analytics.getInstance().eventWhitelist = whitelist;
        } else {
            PrefsManager remoteConfig3 = PrefsManager.getInstance();
            jsonArray = remoteConfig3.getJsonArray(remoteConfig3.buildGlobalKey("com_EventBlacklist"));
            if (jsonArray != null) {
                HashSet<String> blacklist = new HashSet<String>();
                for (int i = 0, n = jsonArray.length(); i < n; i++) {
                    blacklist.add(jsonArray.getString(i));
                }
                Analytics.getInstance().eventBlacklist = blacklist;
            }
        }
    }

    public static PrefsManager getController() { return getInstance(); }

    public static PrefsManager getInstance() {
        if (instance == null) {
            synchronized (PrefsManager.class) {
                if (instance == null) {
                    instance = new PrefsManager();
                }
            }
        }
        return instance;
    }
}
