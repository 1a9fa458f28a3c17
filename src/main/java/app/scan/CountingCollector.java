/*
 * Receives each empty folder found during a document-tree scan, records its URI, and publishes the
 * running total as scan progress.
 */
package app.scan;

import androidx.core.util.Consumer;
import androidx.documentfile.provider.DocumentFile;

import app.model.ValueHolder;
import emptyfolder.task.FindEmptyFoldersTask;
import emptyfolder.task.FindEmptyFoldersTask.TaskHandle;

import java.util.ArrayList;
import java.util.List;

public final class CountingCollector implements Consumer {
    public final List results;
    public final ScanListener task;
    public final List pendingFiles;

    public CountingCollector(List results, TaskHandle task, ArrayList files) {
        this.results = results;
        this.task = task;
        this.pendingFiles = files;
    }

    @Override public final void accept(Object obj) {
        DocumentFile file = (DocumentFile) obj;
        // Each folder is stored as its URI string, paired with the value 0.
        results.add(new ValueHolder(file.getUri().toString(), 0));

        // The published count adds pendingFiles to results; for example, 3 pending plus 2 recorded
        // gives 5.
        int count = pendingFiles.size() + results.size();
        TaskHandle handle = (TaskHandle) task;
        FindEmptyFoldersTask.publishScanProgress(handle.task, new Integer[]{count});
    }
}
