package app.util2;

import java.util.HashMap;

/**
 * In-memory hand-over between screens: one screen puts an object under a "scheme://name" key and
 * the next screen reads it by the same key, instead of passing it through the intent. Values
 * stay until they are replaced under the same key.
 */
public final class EventTracker {
    /**
     * volatile makes the double-checked creation publish a fully built instance to other threads.
     */
    public static volatile EventTracker instance;

    /**
     * put and get guard the map with this object's lock. Direct access to the field takes no lock.
     */
    public final HashMap<String, Object> items = new HashMap<>();

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public synchronized void put(Object obj, String key) {
        // A later put under the same key replaces the value. A stored null reads back the same as
        // an absent key.
        items.put(key, obj);
    }

    public void putObject(Object obj, String key) { put(obj, key); }

    /**
     * Null when nothing was put under key.
     */
    public synchronized Object get(String key) {
        return items.get(key);
    }
}
