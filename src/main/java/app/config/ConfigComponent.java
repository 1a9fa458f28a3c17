package app.config;

/**
 * What RemoteConfigInitializer is built with: the pieces remote config needs at start
 * (RemoteConfigComponent).
 */
public interface ConfigComponent {
}
