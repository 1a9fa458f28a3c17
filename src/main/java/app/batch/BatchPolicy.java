package app.batch;

public final class BatchPolicy {

    public final int atMostBatchSendCount;

    /**
     * Create an instance of {@link BatchPolicy}.
     *
     * @param atMostBatchSendCount The at most batch size. This number must not exceed 100.
     */
    public BatchPolicy(final int atMostBatchSendCount) {
        // Only the upper bound of 100 is checked; zero and negative counts are accepted.
        if (100 < atMostBatchSendCount) {
            throw new IllegalStateException("atMostBatchSendCount" + " should meet a condition" + " " + "(atMostBatchSendCount >= maxCacheCount)");
        }

        this.atMostBatchSendCount = atMostBatchSendCount;
    }

    /**
     * The default sends one item per batch.
     */
    public static BatchPolicy createDefault() {
        return new BatchPolicy(1);
    }
}
