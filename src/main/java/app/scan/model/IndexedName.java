/*
 * Immutable pairing of an integer index with a text label.
 */
package app.scan.model;

public final class IndexedName {
    public final int index;
    public final String label;

    public IndexedName(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
