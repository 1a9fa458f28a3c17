/*
 * Immutable wrapper around one boolean, fixed when constructed.
 */
package app.values;

public final class BooleanHolder {
    public final boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
