package app.config;

/**
 * Gives remote config access to the application object (ApplicationAwareInitializer).
 */
public interface ApplicationProvider {
}
