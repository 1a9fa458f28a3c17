/*
 * Adds and removes RegistryListener callbacks keyed by a method name string.
 */
package app.loader;

public interface ListenerRegistry {
    void addListener(String method, RegistryListener h);

    void removeListener(String method, RegistryListener h);
}
