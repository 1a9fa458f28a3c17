/*
 * Keeps one shared logger instance that owns a priority queue of pending UploadItems and the
 * background LogThread that consumes them. The queue is ordered by flags, then by timestamp, then
 * by sequence. startThread hands that same queue to a new LogThread, and stopThread tears the
 * thread down; both are synchronized on the instance so they cannot interleave. reportStats
 * snapshots the shared LogStats counters into a JSON object, queues the item the builder returns
 * for it on the current LogThread, and then zeroes the counters. Stats are only reported while a
 * thread is running.
 */
package app.logging2;

import android.os.Handler;

import com.bytedance.sdk.openadsdk.c.a.i_2;

import app.core2.ThLogger;

import logconfig.LogConfig;

import logstats.LogStats;

import logthread.LogThread;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import session.model.UploadItem;

public final class EventLogger {
    public static final ThLogger LOG = new ThLogger("EventLogger");
    /**
     * Shared instance created in the static block; reportStats reads the queue size from this
     * instance rather than from the receiver.
     */
    public static final EventLogger instance;
    /**
     * Counters that reportStats reads into each report and then resets.
     */
    public static final LogStats stats;
    /**
     * Captured once when the class is initialized and reported as app_start_time.
     */
    public static final long startTime;
    /**
     * Reported as app_first_time; it stays 0 unless assigned from outside this class.
     */
    public static long appFirstTime;
    /**
     * Unbounded queue starting at capacity 8, shared with whichever LogThread startThread creates,
     * so items queued while no thread runs wait for the next one.
     */
    public final PriorityBlockingQueue<UploadItem> pendingQueue;
    /**
     * Only used by stopThread, which drops every pending callback and message on it before
     * stopping the thread.
     */
    public volatile Handler handler;
    /**
     * Null before the first start and after stopThread; reportStats copies it into a local so a
     * concurrent stop cannot null it mid-report.
     */
    public volatile LogThread logThread;
    public volatile boolean isLogging = false;
    public volatile boolean isStopping = false;

    static {
        instance = new EventLogger();
        stats = new LogStats();
        new AtomicLong(0L);
        new AtomicLong(0L);
        // Set after the instance is created, so it does not depend on anything the constructor
        // does.
        startTime = System.currentTimeMillis();
        appFirstTime = 0L;
    }

    public EventLogger() {
        // Orders items by priority, then by timestamp, then by sequence
        final Comparator comparator = new Comparator() {
            @Override
            public final int compare(Object first, Object second) {
                final UploadItem item = (UploadItem) first;
                final UploadItem other = (UploadItem) second;

                int compare;

                // With different flags the lower value sorts first and is polled first, because
                // the queue head is the least element; for example flags 1 against 3 gives -2.
                if (item.getFlags() == other.getFlags()) {
                    long itemTime;
                    long itemSequence;
                    // A missing source counts as timestamp and sequence 0, and a 0 disables both
                    // tie-breakers below.
                    if (item.getSource() != null) {
                        itemTime = item.getSource().getTimestamp();
                        itemSequence = item.getSource().getSequence();
                    } else {
                        itemTime = 0L;
                        itemSequence = 0L;
                    }

                    long otherTime;
                    long otherSequence;
                    if (other.getSource() != null) {
                        otherTime = other.getSource().getTimestamp();
                        otherSequence = other.getSource().getSequence();
                    } else {
                        otherSequence = 0L;
                        otherTime = 0L;
                    }

                    // Timestamps are compared only when both are nonzero; otherwise the items
                    // compare equal.
                    if (itemTime != 0L && otherTime != 0L) {
                        long diff = itemTime - otherTime;
                        // The difference is used only if it fits in an int, so the cast keeps its
                        // sign; for example times 1000 and 1500 give -500, putting the earlier
                        // item first. A larger gap compares as equal.
                        if (Math.abs(diff) <= 2147483647L) {
                            if (diff != 0L) {
                                return (int) diff;
                            }
                            // Sequence breaks a timestamp tie only when both sequences are
                            // nonzero; for example 7 against 4 gives 3, so sequence 4 comes out
                            // first.
                            if (itemSequence != 0L && otherSequence != 0L) {
                                return (int) (itemSequence - otherSequence);
                            }
                        }
                    }
                    // Items reaching here compare equal, and PriorityBlockingQueue gives no order
                    // among equal elements.
                    compare = 0;
                } else {
                    compare = item.getFlags() - other.getFlags();
                }

                return compare;
            }
        };
        this.pendingQueue = new PriorityBlockingQueue<>(8, comparator);
    }

    /**
     * Does nothing until a LogThread exists and a builder is given, so reports made before
     * startThread or after stopThread are dropped rather than queued.
     */
    public final void reportStats(i_2 builder, long eventIndex) {
        LogThread thread = this.logThread;
        if (builder != null && thread != null) {
            LogStats counters = stats;
            JSONObject msg = new JSONObject();

            // A failing put is caught and printed; the item is still built from whatever fields
            // were added and queued, and the counters are still reset.
            try {
                long saveSuccessCount = counters.saveSuccessCount.get();
                // Averages a total over its count, using 1 as the divisor when the count is 0; for
                // example cost 500 over count 4 gives 125.0, and 0 over 0 gives 0.0. Multiplying
                // by 1.0F makes the division floating point.
                msg.put("create_save_cost_ts_avg", counters.createSaveCostTs.get() * 1.0F / (saveSuccessCount == 0L ? 1L : saveSuccessCount));
                msg.put("save_success_count", saveSuccessCount);
                long willSendCount = counters.willSendCount.get();
                msg.put("save_upload_cost_ts_avg", counters.saveUploadCostTs.get() * 1.0F / (willSendCount == 0L ? 1L : willSendCount));
                msg.put("will_send_count", willSendCount);
                msg.put("sdk_event_index", eventIndex);
                msg.put("sdk_send_success_count", counters.sdkSendSuccessCount.get());
                msg.put("all_delete_count", counters.allDeleteCount.get());
                msg.put("success_delete_count", counters.successDeleteCount.get());
                msg.put("invalid_delete_count", counters.invalidDeleteCount.get());
                msg.put("will_save_count", counters.willSaveCount.get());
                msg.put("did_send_count", counters.didSendCount.get());
                msg.put("send_success_valid_count", counters.sendSuccessValidCount.get());
                long sendFailCount = counters.sendFailCount.get();
                msg.put("send_success_invalid_count", counters.sendSuccessInvalidCount.get());
                msg.put("send_fail_count", sendFailCount);
                msg.put("before_save_count", counters.beforeSaveCount.get());
                msg.put("block_out_times", counters.blockOutTimes.get());
                msg.put("tm_count", counters.tmCount.get());
                msg.put("success_tm", counters.successTm.get());
                msg.put("queue_timeout_tm", counters.queueTimeoutTm.get());
                msg.put("after_upload_tm", counters.afterUploadTm.get());
                msg.put("net_retry_tm", counters.netRetryTm.get());
                msg.put("init_tm", counters.initTm.get());
                msg.put("quit_tm", counters.quitTm.get());
                long requestSuccessCount = counters.requestSuccessCount.get();
                long requestFailCount = counters.requestFailCount.get();
                msg.put("success_request_cost_ts_avg", counters.successRequestCostTs.get() * 1.0F / (requestSuccessCount == 0L ? 1L : requestSuccessCount));
                msg.put("fail_request_cost_ts_avg", counters.failRequestCostTs.get() * 1.0F / (requestFailCount == 0L ? 1L : requestFailCount));
                msg.put("request_count", counters.requestCount.get());
                msg.put("request_success_count", requestSuccessCount);
                msg.put("request_fail_count", requestFailCount);
                msg.put("is_multi_process", LogConfig.getInstance().isMultiProcess);
                msg.put("stop_counts", counters.stopCounts.get());
                msg.put("check_return", counters.checkReturn.get());
                msg.put("check_result", counters.checkResult.get());
                msg.put("dispatch_event_count", counters.dispatchEventCount.get());
                msg.put("time_out_count", counters.timeOutCount.get());
                msg.put("server_net_error", counters.serverNetError.get());
                msg.put("message_count", counters.messageCount.get());
                msg.put("after_count", counters.afterCount.get());
                // Reads the shared instance's queue, which is the receiver's own queue whenever
                // this is called on instance.
                msg.put("queue_size", instance.pendingQueue.size());
                msg.put("after_init_count", counters.afterInitCount.get());
                msg.put("dispatch_init_count", counters.dispatchInitCount.get());
                msg.put("notify_init_count", counters.notifyInitCount.get());
                msg.put("run_false_count", counters.runFalseCount.get());
                msg.put("all_after_count", counters.allAfterCount.get());
                msg.put("app_start_time", startTime);
                msg.put("app_first_time", appFirstTime);
                msg.put("enter_count", counters.enterCount.get());
                // This builder comes from LogConfig and is separate from the builder parameter;
                // is_debug is added only when it is non-null, and the block of per-category
                // counters only when its a() call also returns true.
                i_2 eventBuilder = LogConfig.getInstance().eventBuilder;

                if (eventBuilder != null) {
                    msg.put("is_debug", eventBuilder.b());

                    eventBuilder.m();

                    if (eventBuilder.a()) {
                        msg.put("memory_available_count", counters.memoryAvailableCount.get());
                        msg.put("db_available_count", counters.dbAvailableCount.get());
                        msg.put("high_times", counters.highTimes.get());
                        msg.put("adevent_times", counters.adeventTimes.get());
                        msg.put("stats_times", counters.statsTimes.get());
                        msg.put("batch_times", counters.batchTimes.get());
                        msg.put("high_counts", counters.highCounts.get());
                        msg.put("adevent_counts", counters.adeventCounts.get());
                        msg.put("stats_counts", counters.statsCounts.get());
                        msg.put("batch_counts", counters.batchCounts.get());
                        msg.put("high_m_counts", counters.highMCounts.get());
                        msg.put("adevent_m_counts", counters.adeventMCounts.get());
                        msg.put("stats_m_counts", counters.statsMCounts.get());
                        msg.put("batch_m_counts", counters.batchMCounts.get());
                        msg.put("high_db_avi", counters.highDbAvi.get());
                        msg.put("adevent_db_avi", counters.adeventDbAvi.get());
                        msg.put("stats_db_avi", counters.statsDbAvi.get());
                        msg.put("batch_db_avi", counters.batchDbAvi.get());
                    }
                }
            } catch (Exception error) {
                error.printStackTrace();
            }

            // Runs after the try block, so an item is produced and queued even if building the
            // JSON failed partway.
            UploadItem item = builder.a(msg);
            // Uses the thread captured at the start of the method, not a fresh read of the field.
            thread.addEvent(item, true);

            // Zeroes the counters while holding the stats object's monitor, so the next report
            // starts from zero. All counters read above are reset here except sdkSendSuccessCount,
            // which therefore keeps accumulating across reports.
            LogStats resetCounters = stats;
            synchronized (resetCounters) {
                resetCounters.saveUploadCostTs.set(0L);
                resetCounters.requestSuccessCount.set(0L);
                resetCounters.requestFailCount.set(0L);
                resetCounters.requestCount.set(0L);
                resetCounters.failRequestCostTs.set(0L);
                resetCounters.successRequestCostTs.set(0L);
                resetCounters.sendSuccessInvalidCount.set(0L);
                resetCounters.sendSuccessValidCount.set(0L);
                resetCounters.invalidDeleteCount.set(0L);
                resetCounters.createSaveCostTs.set(0L);
                resetCounters.allDeleteCount.set(0L);
                resetCounters.willSaveCount.set(0L);
                resetCounters.successDeleteCount.set(0L);
                resetCounters.didSendCount.set(0L);
                resetCounters.willSendCount.set(0L);
                resetCounters.saveSuccessCount.set(0L);
                resetCounters.sendFailCount.set(0L);
                resetCounters.beforeSaveCount.set(0L);
                resetCounters.blockOutTimes.set(0L);
                resetCounters.tmCount.set(0L);
                resetCounters.successTm.set(0L);
                resetCounters.queueTimeoutTm.set(0L);
                resetCounters.afterUploadTm.set(0L);
                resetCounters.netRetryTm.set(0L);
                resetCounters.initTm.set(0L);
                resetCounters.quitTm.set(0L);
                resetCounters.memoryAvailableCount.set(0L);
                resetCounters.dbAvailableCount.set(0L);
                resetCounters.highTimes.set(0L);
                resetCounters.adeventTimes.set(0L);
                resetCounters.statsTimes.set(0L);
                resetCounters.batchTimes.set(0L);
                resetCounters.highCounts.set(0L);
                resetCounters.adeventCounts.set(0L);
                resetCounters.statsCounts.set(0L);
                resetCounters.batchCounts.set(0L);
                resetCounters.stopCounts.set(0L);
                resetCounters.highMCounts.set(0L);
                resetCounters.adeventMCounts.set(0L);
                resetCounters.statsMCounts.set(0L);
                resetCounters.batchMCounts.set(0L);
                resetCounters.highDbAvi.set(0L);
                resetCounters.adeventDbAvi.set(0L);
                resetCounters.statsDbAvi.set(0L);
                resetCounters.batchDbAvi.set(0L);
                resetCounters.checkResult.set(0L);
                resetCounters.checkReturn.set(0L);
                resetCounters.timeOutCount.set(0L);
                resetCounters.serverNetError.set(0L);
                resetCounters.dispatchEventCount.set(0L);
                resetCounters.messageCount.set(0L);
                resetCounters.afterCount.set(0L);
                resetCounters.afterInitCount.set(0L);
                resetCounters.notifyInitCount.set(0L);
                resetCounters.dispatchInitCount.set(0L);
                resetCounters.runFalseCount.set(0L);
                resetCounters.allAfterCount.set(0L);
                resetCounters.enterCount.set(0L);
            }
        }
    }

   /**
    * Creates a thread only when none exists or the last one has died; each new thread gets the
    * same pendingQueue, so queued items carry over.
    */
   public final synchronized void startThread() {
      try {
         if (this.logThread != null && this.logThread.isAlive()) {
            LOG.logDebugText("LogThread state:" + this.logThread.getState());
         } else {
            // Also reached when a previous thread has died, in which case that dead thread is
            // replaced.
            LOG.logDebugText("--start LogThread--");
            this.logThread = new LogThread(this.pendingQueue);
            this.logThread.start();
         }
      } catch (Throwable error) {
         LOG.logError(error.getMessage(), null);
      }

   }

   public final synchronized void stopThread() {
      // A thread that exists but has already died is left in the field untouched; startThread
      // later replaces it.
      if (this.logThread != null) {
         if (this.logThread.isAlive()) {
            if (this.handler != null) {
               // Passing null removes every pending callback and message on the handler.
               this.handler.removeCallbacksAndMessages((Object)null);
            }

            // Clears the running flag before asking the thread to quit, then drops the reference
            // so reportStats skips reporting until startThread runs again.
            this.logThread.running = false;
            this.logThread.quitSafely();
            this.logThread = null;
         }
      }
   }
}
