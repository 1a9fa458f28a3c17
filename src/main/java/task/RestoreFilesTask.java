/*
 * Background task that restores recycled files one by one through FileRecycler, then has the media
 * scanner pick up the restored paths. The listener hears the total before the run, a running count
 * after each file and the restored count at the end. It is a plain field read in each of those
 * steps, so it should be set before the task starts.
 */
package task;

import android.content.Context;

import app.core.MediaFileScanner;

import com.alsato.boost.whatsappcleaner.model.RecycledFile;

import whatsappclean.FileRecycler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves the chosen recycled files back to where they came from, reporting progress as files are
 * handled and the number restored at the end.
 */
public final class RestoreFilesTask extends asynctask.BackgroundTask<Void, Integer, Integer> {

    public final Set<RecycledFile> files;
    public final FileRecycler recycler;
    public RestoreListener listener;

    public interface RestoreListener {
        void onTaskStart(int total, String taskId);

        void onTaskProgress(int processed);

        void onTaskResult(int restoredCount);
    }

    /**
     * The set is copied, so later changes to the caller's selection do not reach the task.
     */
    public RestoreFilesTask(Context context, HashSet<RecycledFile> files) {
        this.files = new HashSet<>(files);
        this.recycler = new FileRecycler(context);
    }

    @Override
    public final void onPreRun() {
        if (listener != null) {
            listener.onTaskStart(files.size(), taskId);
        }
    }

    @Override
    public final Integer runInBackground(Void... params) {
        int processed = 0;
        int restored = 0;
        List<String> restoredPaths = new ArrayList<>();
        for (RecycledFile recycledFile : files) {
            // Cancelling stops before the next file; files already restored stay restored and are
            // still scanned.
            if (isCancelled()) {
                break;
            }
            if (recycler.restore(recycledFile)) {
                restored++;
                restoredPaths.add(recycledFile.sourcePath);
            }
            // processed counts every attempt, failed ones too, so progress reaches the total even
            // when fewer files are restored.
            processed++;
            publishProgress(processed);
        }
        if (!restoredPaths.isEmpty()) {
            // One scan covers all restored files after the loop, rather than one scan per file.
            MediaFileScanner.scanFiles(recycler.context, restoredPaths.toArray(new String[0]));
        }
        return restored;
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onTaskProgress(values[0]);
        }
    }

    @Override
    public final void onPostRun(Integer restoredCount) {
        // A null result is reported as zero.
        if (listener != null) {
            listener.onTaskResult(restoredCount == null ? 0 : restoredCount);
        }
    }
}
