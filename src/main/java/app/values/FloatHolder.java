/*
 * Immutable wrapper around one float, set once in the constructor.
 */
package app.values;

public final class FloatHolder {
    public final float value;

    public FloatHolder(float value) {
        this.value = value;
    }
}
