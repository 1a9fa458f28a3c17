/*
 * Permanently deletes a set of recycled files in the background and reports progress to the
 * recycle bin presenter's view. Before the run, the view gets the total count and task id. Each
 * deletion through FileRecycler updates the success or failure counts and publishes how many files
 * have been handled. At the end, the view shows loading and the presenter switches to its empty
 * state. The listener must be a FileRecycleBinPresenter.EmptyTaskListener, and each step is
 * skipped when no listener or view is present.
 */
package app.task;

import android.content.Context;

import com.alsato.boost.whatsappcleaner.model.RecycledFile;
import com.alsato.boost.whatsappcleaner.ui.presenter.FileRecycleBinPresenter;

import app.cleaner.view.FileCleanView;
import util.CollectionUtils;
import whatsappclean.FileRecycler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class EmptyRecycleBinTask extends asynctask.BackgroundTask {

    public final Set<RecycledFile> files;
    public final FileRecycler recycler;
    /**
     * Set before the task starts; when left null, no progress or completion reaches the UI.
     */
    public RecycleBinListener listener;
    /**
     * Written only on the background thread; their sum is the progress count.
     */
    public int deletedCount = 0;
    public int failedCount = 0;

    public interface RecycleBinListener
	{
    }

    public EmptyRecycleBinTask(Context context, HashSet set) {
        this.files = set;
        // The recycler is built here from the given context and reused for every deletion.
        this.recycler = new FileRecycler(context);
    }

    @Override
    public final void onProgressUpdate(Object[] values)
	{
        Integer[] numArr = (Integer[]) values;
        if (this.listener != null)
        {
            this.files.size();
            int processed = numArr[0];
            FileCleanView view = (FileCleanView) ((FileRecycleBinPresenter.EmptyTaskListener) this.listener).presenter.view;
            if (view != null)
                view.setDeleteProgress(processed);
        }
    }

    @Override
    public final void onPostRun(Object result)
	{ 
        if (this.listener != null)
        {
			FileRecycleBinPresenter presenter = ((FileRecycleBinPresenter.EmptyTaskListener) this.listener).presenter;
			FileCleanView view = (FileCleanView) presenter.view;
			if (view != null)
			{
				// Runs only while the presenter still has a view, so the empty state is not shown
				// to a detached screen.
				view.showLoading();
				presenter.showEmptyState();
			}
        }
	}

    @Override
    public final Object runInBackground(Object[] params)
	{ 
        Set recycledFiles = this.files;
        // With an empty set nothing is published, and onPostRun still moves the view to the empty
        // state.
        boolean empty = CollectionUtils.isEmpty(recycledFiles);

        
        if (!empty)
		{
            Iterator it = recycledFiles.iterator();
            while (it.hasNext())
			{
                if (this.recycler.delete((RecycledFile) it.next()))
                    this.deletedCount += 1;
                else
                    this.failedCount += 1;
                // Publishes the number handled so far, failures included; for three files where
                // the first fails, it sends 1, 2, then 3.
                publishProgress(new Integer[]{this.deletedCount + this.failedCount});
            }
        }
        return null;
    }

    @Override
    public final void onPreRun() {
        if (this.listener != null)
        {
            int totalCount = this.files.size();
            FileCleanView view = (FileCleanView) ((FileRecycleBinPresenter.EmptyTaskListener) this.listener).presenter.view;
            if (view != null)
                view.updateItem(totalCount, taskId);
        }
    }

}
