/*
 * Deletes a given list of empty folders on a background thread and counts how many went in swept.
 * An entry whose delayed flag is set holds a document URI string; any other entry holds a plain
 * file path. Before the run the presenter's view is told the scan is complete, and afterwards it
 * receives the count. Both hooks cast the listener to the presenter's delete callback, so only
 * that type may be set.
 */
package emptyfolder.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;

import asynctask.BackgroundTask;
import app.model.ValueHolder;
import app.view.contract.ProcessView;

import com.alsato.boost.emptyfolder.ui.presenter.CleanEmptyFolderPresenter;

import java.io.File;
import java.util.List;

public final class DeleteEmptyFoldersTask extends BackgroundTask {
    public interface DeleteEmptyFoldersListener {}

    public DeleteEmptyFoldersListener listener;
    public final List<ValueHolder> empties;
    public int swept;

    /**
     * Keeps the application context rather than the one passed in, so a running task does not hold
     * an Activity.
     */
    @SuppressLint({"StaticFieldLeak"}) public final Context appContext;

    public DeleteEmptyFoldersTask(@NonNull Context context, @NonNull List<ValueHolder> els) {
        this.empties = els;
        this.swept = 0;
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void onPreRun() {
        if (listener != null) {
            ProcessView view = (ProcessView) ((CleanEmptyFolderPresenter.DeleteFoldersCallback) listener).this$0.view;
            if (view != null) {
                view.onScanComplete();
            }
        }
    }

    @Override
    public final Object runInBackground(Object[] param) {
        for (ValueHolder elem : empties) {
            if (elem.delayed) {
                // Folder given as a document URI
                Uri uri = Uri.parse(elem.value);
                DocumentFile df = DocumentFile.fromSingleUri(appContext, uri);
                // fromSingleUri may return null, and a failed delete is not counted.
                if (df != null && df.delete()) {
                    ++swept;
                }
            } else {
                // Folder given as a file path
                File dir = new File(elem.value);
                // File.delete removes only an empty directory, so a folder that gained content
                // since the scan stays and is not counted.
                if (dir.exists() && dir.isDirectory()) {
                    if (dir.delete()) {
                        ++swept;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public final void onPostRun(Object param) {
        if (listener != null) {
            int count = swept;
            ProcessView finder_ = (ProcessView) ((CleanEmptyFolderPresenter.DeleteFoldersCallback) listener).this$0.view;
            if (finder_ != null) {
                finder_.showCleanResult(count);
            }
        }
    }

}
