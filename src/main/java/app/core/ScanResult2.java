/*
 * Result of one MediaStore page: whether any row came back, and the last row id read.
 */
package app.core;

public final class ScanResult2 {
    public boolean hasMore;
    public int lastId;
    public ScanResult2() {
        hasMore = false;
    }
    // The first flag is not stored
    public ScanResult2(boolean flag, int lastId, boolean hasMore) {
        this.lastId = lastId;
        this.hasMore = hasMore;
    }
}
