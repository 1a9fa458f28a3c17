/*
 * Loads a string-to-string event table from the "AdjustEvents" entry of the "app" remote config
 * section into one shared AdjustEventMap, reached through Holder.instance.
 */
package app.core;

import app.config.ConfigObject;
import app.config.PrefsManager;
import app.config.RemoteConfigAccessor;
import app.core2.ThLogger;

import java.util.HashMap;
import java.util.Iterator;

public final class AdjustEventConfig {

    public static final ThLogger log = ThLogger.forClass(AdjustEventConfig.class);

    /**
     * Holder idiom: the map is built when Holder is first touched, and class loading makes that
     * creation happen once.
     */
    public static final class Holder {
        public static final AdjustEventMap instance = new AdjustEventMap();
    }

    public static final class AdjustEventMap {
        public HashMap<String, String> events;

        public final void loadEvents() {
            HashMap<String, String> events = null;

            PrefsManager prefsManager = RemoteConfigAccessor.getInstance();
            ConfigObject configValue = prefsManager.getTypedValue("app", "AdjustEvents", null);
            if (configValue != null) {
                Iterator<String> keyIterator = configValue.object.keys();
                events = new HashMap<>();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    String value = configValue.getString(key, null);
                    // Keys for which getString yields null are skipped rather than stored with a
                    // null value.
                    if (value != null) {
                        events.put(key, value);
                    }
                }
            }

            // Assigned even when the config entry is absent, so a reload without the entry
            // replaces any earlier table with null; readers must check events for null.
            this.events = events;
        }
    }
}
