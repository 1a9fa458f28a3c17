package lib.toolkit.core.newfeature;

/**
 * Entry point of the "new feature" announcements: one instance per process, created by the
 * application at start-up, holding the controller that the app's feature provider is given to.
 */
public final class NewFeatureManager {

    /**
     * Volatile, so a thread reading it after start-up sees the fully built manager.
     */
    public static volatile NewFeatureManager instance;

    public final NewFeatureController controller = new NewFeatureController();
}
