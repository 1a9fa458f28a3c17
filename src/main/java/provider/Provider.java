package provider;

/**
 * Supplies a value on request, created or cached by the implementation.
 */
public interface Provider {
    /**
     * Whether calls return a new object or the same one is left to the implementation.
     */
    Object get();
}
