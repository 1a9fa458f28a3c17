package app.signature;

/**
 * Device traffic of one time slot (a day or an hour): bytes received and sent.
 */
public final class TrafficUsageItem {
    /**
     * Start of the slot, epoch milliseconds.
     */
    public final long time;
    public final long download;
    public final long upload;

    /**
     * Argument order is time, download, upload: received bytes come before sent bytes.
     */
    public TrafficUsageItem(long time, long download, long upload) {
        this.time = time;
        this.download = download;
        this.upload = upload;
    }
}
