/*
 * Immutable holder of two floats and an int. The constructor takes count last, after second.
 */
package app.values;

public final class TripleHolder {
    public final float first;
    public final int count;
    public final float second;

    public TripleHolder(float first, float second, int count) {
        this.first = first;
        this.count = count;
        this.second = second;
    }
}
