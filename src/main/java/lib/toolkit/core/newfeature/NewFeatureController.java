package lib.toolkit.core.newfeature;

/**
 * Holds the app's feature provider (set once at start-up) and the store of announced features.
 */
public final class NewFeatureController {

    /**
     * The store is static, so every controller shares the one store.
     */
    public static final NewFeatureStore store = new NewFeatureStore();

    /**
     * Null until the application sets it; it is set only once.
     */
    public Provider provider;

    public static NewFeatureStore getStore() {
        return store;
    }

    /**
     * Implemented by the app to describe its features.
     */
    public interface Provider {
    }
}
