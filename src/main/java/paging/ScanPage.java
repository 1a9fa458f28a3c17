package paging;

/**
 * One page of a storage scan: whether another page follows, and the offset it starts at.
 */
public final class ScanPage {
    public final boolean hasMore;
    /**
     * Stored as given; nothing here checks the range of nextOffset.
     */
    public final int nextOffset;

    public ScanPage(boolean hasMore, int nextOffset) {
        this.hasMore = hasMore;
        this.nextOffset = nextOffset;
    }
}
