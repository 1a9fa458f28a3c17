/*
 * Mutable holder that pairs a running byte count with a list of collected items.
 */
package app.cache;

import java.util.ArrayList;

public final class Accumulator {
    public long totalBytes = 0;
    public final ArrayList items = new ArrayList<>();
}
