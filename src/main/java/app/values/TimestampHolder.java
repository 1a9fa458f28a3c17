/*
 * Immutable wrapper around one long, set once in the constructor.
 */
package app.values;

public final class TimestampHolder {
    public final long value;

    public TimestampHolder(long value) {
        this.value = value;
    }
}
