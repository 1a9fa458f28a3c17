/*
 * Mutable holder of one long and one float, as plain public fields.
 */
package app.values;

public final class MutableValues {
    public long timestamp;
    public float ratio;
}
