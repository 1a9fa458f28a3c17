/*
 * Finishes a scan: whatever value arrives, it appends extraResults to the main results and shuts
 * down the executor. The executor then refuses new tasks but still runs those already submitted.
 */
package app.scan;

import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class ScanCompleteCallback implements Consumer {
    public final List results;
    public final List extraResults;
    public final ExecutorService executor;

    public ScanCompleteCallback(ArrayList mainResults, List extraResults, ExecutorService executor) {
        this.results = mainResults;
        this.extraResults = extraResults;
        this.executor = executor;
    }

    @Override public final void accept(Object obj) {
        results.addAll(extraResults);
        executor.shutdown();
    }
}
