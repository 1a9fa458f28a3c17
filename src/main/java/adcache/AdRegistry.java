package adcache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The prepared ad requests of the SCAR adapter, by ad unit id.
 */
public final class AdRegistry {
    public final ConcurrentHashMap<String, AdCacheEntry> entries;

    public AdRegistry(int initialCapacity) {
        // Safe for adding and reading from different threads; null keys and values are rejected.
        this.entries = new ConcurrentHashMap<>(initialCapacity);
    }
}
