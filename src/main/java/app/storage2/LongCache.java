/*
 * Process-wide map from string keys to long values behind a lazily created singleton, with
 * synchronized reads.
 */
package app.storage2;

import java.util.HashMap;

public final class LongCache {
    public final HashMap<String, Long> map = new HashMap<>();

    public static volatile LongCache instance;

    public static LongCache getInstance() {
        if (instance == null) {
            synchronized (LongCache.class) {
                if (instance == null) {
                    instance = new LongCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -2 both for an absent key and for a key mapped to null, so callers cannot tell those
     * cases apart.
     */
    public synchronized long getValue(String key) {
        if (!map.containsKey(key)) {
            return -2;
        }
        Long size = map.get(key);
        return size != null ? size : -2;
    }

    /**
     * Wraps a single key string that cannot be changed after construction.
     */
    public static final class KeyHolder {
        public final String key;

        public KeyHolder(String key) {
            this.key = key;
        }
    }
}
