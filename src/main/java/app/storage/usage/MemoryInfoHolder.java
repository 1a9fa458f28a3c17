/*
 * Carries one MemoryInfo in a final field set at construction.
 */
package app.storage.usage;

public final class MemoryInfoHolder {
    public final MemoryInfo memory;

    public MemoryInfoHolder(MemoryInfo m) {
        memory = m;
    }
}
