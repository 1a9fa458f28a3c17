/*
 * Prioritized runnable that, when run, calls reportStats on the given logger with the stored
 * builder and event index, so a stats report can be scheduled as a task.
 */
package app.logging2;

import app.task2.PrioritizedRunnable;

import com.bytedance.sdk.openadsdk.c.a.i_2;

public final class LogTask extends PrioritizedRunnable {
    public final EventLogger logger;
    public final i_2 builder;
    public final long eventIndex;
    
    public LogTask(EventLogger logger, i_2 builder, long eventIndex) {
        this.logger = logger;
        this.builder = builder;
        this.eventIndex = eventIndex;
    }

    @Override
    public final void run() {
        this.logger.reportStats(this.builder, this.eventIndex);
    }
}
