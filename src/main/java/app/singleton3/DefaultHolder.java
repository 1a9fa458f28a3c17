/*
 * Offers one public mutable static slot for a shared DefaultHolder, null until something assigns
 * it.
 */
package app.singleton3;

public final class DefaultHolder {
    public static DefaultHolder instance;
}
