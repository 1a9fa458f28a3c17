package lib.toolkit.core.newfeature;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The features announced as new, by feature id, in the order they were added.
 */
public final class NewFeatureStore {

    public final LinkedHashMap<Integer, Object> features = new LinkedHashMap<>();

    public synchronized Set<Integer> getFeatureIds() {
        // This returns a copy in insertion order, so callers can iterate it outside the lock while
        // the map changes.
        return new LinkedHashSet<>(features.keySet());
    }

    /**
     * Returns null for an id the store does not know.
     */
    public synchronized Object getFeature(int featureId) {
        return features.get(featureId);
    }
}
