package speedtest;

/**
 * Told when the download or upload part of a speed test gives up after its retries. Both do
 * nothing unless overridden.
 */
public interface SpeedTestCallback {
    /**
     * Both are no-ops by default, so an implementer overrides only the failure it needs.
     */
    default void onDownloadFailed() {
    }

    default void onUploadFailed() {
    }
}
