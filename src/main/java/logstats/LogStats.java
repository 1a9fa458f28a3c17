/*
 * Plain holder of many named counters, with no methods of its own; other code increments them and
 * reads them back. Each is a separate AtomicLong starting at 0, so the logger thread and its
 * callers can update one without a lock. A read across several counters is not one consistent
 * snapshot, though: two counts read a moment apart may already disagree.
 */
package logstats;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of the event logger, read and zeroed by EventLogger.reportStats (the *CostTs values
 * are summed milliseconds, reported as averages over the matching count).
 */
public final class LogStats {
    // Saving events
    public final AtomicLong beforeSaveCount = new AtomicLong(0L);
    public final AtomicLong willSaveCount = new AtomicLong(0L);
    public final AtomicLong saveSuccessCount = new AtomicLong(0L);
    /**
     * Worked example of the averaging: if the matching count is 4 and this total is 200, the
     * reported average is 50 ms. A count of 0 gives no average.
     */
    public final AtomicLong createSaveCostTs = new AtomicLong(0L);
    // Sending events
    public final AtomicLong willSendCount = new AtomicLong(0L);
    public final AtomicLong saveUploadCostTs = new AtomicLong(0L);
    public final AtomicLong didSendCount = new AtomicLong(0L);
    public final AtomicLong sdkSendSuccessCount = new AtomicLong(0L);
    public final AtomicLong sendSuccessValidCount = new AtomicLong(0L);
    public final AtomicLong sendSuccessInvalidCount = new AtomicLong(0L);
    public final AtomicLong sendFailCount = new AtomicLong(0L);
    // Deleting sent or invalid events
    public final AtomicLong allDeleteCount = new AtomicLong(0L);
    public final AtomicLong successDeleteCount = new AtomicLong(0L);
    public final AtomicLong invalidDeleteCount = new AtomicLong(0L);
    // Network requests
    public final AtomicLong requestCount = new AtomicLong(0L);
    public final AtomicLong requestSuccessCount = new AtomicLong(0L);
    public final AtomicLong requestFailCount = new AtomicLong(0L);
    public final AtomicLong successRequestCostTs = new AtomicLong(0L);
    /**
     * Like successRequestCostTs, this is a millisecond sum. The two totals are kept apart, so
     * failed and successful requests each average over their own count.
     */
    public final AtomicLong failRequestCostTs = new AtomicLong(0L);
    public final AtomicLong serverNetError = new AtomicLong(0L);
    public final AtomicLong timeOutCount = new AtomicLong(0L);
    // Upload triggers (tm) by cause
    public final AtomicLong tmCount = new AtomicLong(0L);
    public final AtomicLong successTm = new AtomicLong(0L);
    public final AtomicLong queueTimeoutTm = new AtomicLong(0L);
    public final AtomicLong afterUploadTm = new AtomicLong(0L);
    public final AtomicLong netRetryTm = new AtomicLong(0L);
    public final AtomicLong initTm = new AtomicLong(0L);
    /**
     * Each trigger cause has its own counter beside the total tmCount. Nothing here forces the
     * causes to add up to tmCount.
     */
    public final AtomicLong quitTm = new AtomicLong(0L);
    // The logger thread
    public final AtomicLong blockOutTimes = new AtomicLong(0L);
    public final AtomicLong stopCounts = new AtomicLong(0L);
    public final AtomicLong checkReturn = new AtomicLong(0L);
    public final AtomicLong checkResult = new AtomicLong(0L);
    public final AtomicLong dispatchEventCount = new AtomicLong(0L);
    public final AtomicLong messageCount = new AtomicLong(0L);
    public final AtomicLong afterCount = new AtomicLong(0L);
    public final AtomicLong afterInitCount = new AtomicLong(0L);
    public final AtomicLong dispatchInitCount = new AtomicLong(0L);
    public final AtomicLong notifyInitCount = new AtomicLong(0L);
    public final AtomicLong runFalseCount = new AtomicLong(0L);
    public final AtomicLong allAfterCount = new AtomicLong(0L);
    /**
     * The fields are final, so a reader that zeroes them must reset each AtomicLong in place
     * rather than swap in a new one.
     */
    public final AtomicLong enterCount = new AtomicLong(0L);
    // Per channel: where events were kept, how often each channel ran and how many events it took
    public final AtomicLong memoryAvailableCount = new AtomicLong(0L);
    public final AtomicLong dbAvailableCount = new AtomicLong(0L);
    /**
     * Each channel (high, adevent, stats, batch) has four counters: a Times, a Counts, an MCounts
     * and a DbAvi value.
     */
    public final AtomicLong highTimes = new AtomicLong(0L);
    public final AtomicLong adeventTimes = new AtomicLong(0L);
    public final AtomicLong statsTimes = new AtomicLong(0L);
    public final AtomicLong batchTimes = new AtomicLong(0L);
    public final AtomicLong highCounts = new AtomicLong(0L);
    public final AtomicLong adeventCounts = new AtomicLong(0L);
    public final AtomicLong statsCounts = new AtomicLong(0L);
    public final AtomicLong batchCounts = new AtomicLong(0L);
    public final AtomicLong highMCounts = new AtomicLong(0L);
    public final AtomicLong adeventMCounts = new AtomicLong(0L);
    public final AtomicLong statsMCounts = new AtomicLong(0L);
    public final AtomicLong batchMCounts = new AtomicLong(0L);
    public final AtomicLong highDbAvi = new AtomicLong(0L);
    public final AtomicLong adeventDbAvi = new AtomicLong(0L);
    public final AtomicLong statsDbAvi = new AtomicLong(0L);
    /**
     * As with every counter here, an increment past Long.MAX_VALUE wraps to a negative value
     * without error.
     */
    public final AtomicLong batchDbAvi = new AtomicLong(0L);
}
