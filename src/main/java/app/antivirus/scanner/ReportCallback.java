/*
 * Feeds batches of third-party verdicts to a ParallelTaskRunner as PatternSubmitTask jobs, one per
 * batch index, and logs each job's Boolean outcome. Cancellation follows the scan's ScanCallback.
 */
package app.antivirus.scanner;

import java.util.ArrayList;
import java.util.List;

import app.antivirus.scan.ScanCallback;
import app.core2.ParallelTaskRunner;

public final class ReportCallback implements ParallelTaskRunner.TaskProvider {
    public final AppScanner owner;
    public final List batches;
    public final int batchCount;
    public final ScanCallback progress;

    public ReportCallback(AppScanner owner, int batchCount, ArrayList batches, ScanCallback progress) {
        this.owner = owner;
        this.batchCount = batchCount;
        this.batches = batches;
        this.progress = progress;
    }

    @Override
    public final void onTaskFinished(int taskDone, ParallelTaskRunner.Job job, Object result) {
        Boolean success = (Boolean) result;
        AppScanner.LOG.logDebugText("Report " + success + " from thread, taskDone: " + taskDone);
    }

    @Override
    public final boolean isAllDone(int index) {
        return index >= this.batchCount;
    }

    @Override
    public final Object nextTask(int index) {
        // Indexes at or past batchCount give null, which agrees with isAllDone; batches must hold
        // at least batchCount entries.
        return index < this.batchCount ? this.owner.new PatternSubmitTask((List) this.batches.get(index)) : null;
    }

    @Override
    public final boolean isCancelled() {
        return this.progress.isCanceled();
    }
}
