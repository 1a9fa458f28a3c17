package metrics;

/**
 * Three counters gathered during a screen trace; ScreenTraceLogger puts each non-zero one on the
 * trace as a metric.
 */
public final class TraceCounters {
    public final int count1;
    public final int count2;
    public final int count3;

    /**
     * Values are kept as given; zero counts are skipped by ScreenTraceLogger, not here.
     */
    public TraceCounters(int count1, int count2, int count3) {
        this.count1 = count1;
        this.count2 = count2;
        this.count3 = count3;
    }
}
