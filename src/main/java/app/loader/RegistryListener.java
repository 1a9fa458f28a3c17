package app.loader;

/**
 * Marker type for a listener kept by a ListenerRegistry under a method name.
 */
public interface RegistryListener {
}
