/*
 * Immutable holder for a single string value, set at construction.
 */
package app.util3;

public final class TextHolder {

    public final String value;

    public TextHolder(String value) {
        this.value = value;
    }
}
