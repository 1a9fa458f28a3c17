/*
 * Immutable wrapper around one long, set once in the constructor.
 */
package app.values;

public final class DurationHolder {
    public final long value;

    public DurationHolder(long value) {
        this.value = value;
    }
}
