/*
 * Immutable holder of a string value plus a delayed flag, which is true only when the two-argument
 * constructor built it.
 */
package app.model;

// Simple data class for holding value
public final class ValueHolder {
    public final String value;
    public final boolean delayed;

    public ValueHolder(String value) {
        this.value = value;
        this.delayed = false;
    }

    public ValueHolder(String value, int delayCleaning) {
        this.value = value;
        this.delayed = true;
    }
}
