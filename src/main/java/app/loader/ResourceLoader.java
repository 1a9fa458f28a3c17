package app.loader;

// Generic interface for loading resources
public interface ResourceLoader<K, V> {
    // Get a resource by key
    V get(K key);

    // Store a resource under a key
    boolean store(String key, Object value);

    // Delete a resource by key
    boolean delete(String key);
}
