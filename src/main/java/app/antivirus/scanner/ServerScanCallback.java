/*
 * Supplies one PatternFetchTask per batch of md5 strings to a ParallelTaskRunner. It merges each
 * finished task's map into the shared results map, which scanPackages reads once the runner
 * returns. Cancellation follows the scan's ScanCallback.
 */
package app.antivirus.scanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.antivirus.scan.ScanCallback;
import app.core2.ParallelTaskRunner;

/**
 * VSServer scan
 */
public final class ServerScanCallback implements ParallelTaskRunner.TaskProvider {
    public final AppScanner owner;
    public final List batches;
    public final int batchCount;
    public final ScanCallback progress;
    /**
     * Shared with scanPackages, where it is a ConcurrentHashMap because putAll can come from
     * several finished tasks.
     */
    public final Map results;

    public ServerScanCallback(AppScanner owner, int batchCount, ArrayList batches, ConcurrentHashMap results, ScanCallback progress) {
        this.owner = owner;
        this.batchCount = batchCount;
        this.batches = batches;
        this.results = results;
        this.progress = progress;
    }

    @Override
    public final void onTaskFinished(int taskDone, ParallelTaskRunner.Job job, Object result) {
        Map map = (Map) result;
        // A null map means the batch query failed; its hashes get no entry and stay pending for
        // the third-party scanner.
        if (map != null) {
            this.results.putAll(map);
        }
        AppScanner.LOG.logDebugText("Scan " + (map != null) + " from thread, taskDone: " + taskDone);
    }

    @Override
    public final boolean isAllDone(int index) {
        return index >= this.batchCount;
    }

    @Override
    public final Object nextTask(int index) {
        return index >= this.batchCount ? null : this.owner.new PatternFetchTask((List) this.batches.get(index));
    }

    @Override
    public final boolean isCancelled() {
        return this.progress.isCanceled();
    }
}
