package adcache;

/**
 * Records the ad request prepared for an ad unit in the registry the adapter's loads read.
 */
public final class AdCacheHandler {
    public final AdRegistry registry;

    public AdCacheHandler(AdRegistry registry) {
        this.registry = registry;
    }

    public void put(AdCacheEntry entry) {
        // A later entry for the same ad unit replaces the earlier one.
        registry.entries.put(entry.adUnitId, entry);
    }
}
