/*
 * Immutable pair of start and end long values, set at construction.
 */
package app.usage2;

public final class TimeRange {
    public final long start;
    public final long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
