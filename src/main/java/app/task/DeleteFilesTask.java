/*
 * Deletes a list of files on a background thread and then tells the main presenter it is done
 * through the dispatcher set as listener.
 */
package app.task;

import ads.admob.ActionDispatcher;

import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.ui.presenter.WhatsGarriRenMainPresenter;

import java.util.List;

public final class DeleteFilesTask extends asynctask.BackgroundTask
{
    public final List<FileInfo> files;
    /**
     * Must be an ActionDispatcher whose target is a WhatsGarriRenMainPresenter, or onPostRun fails
     * on the cast; when null, no one is notified.
     */
    public DeleteListener listener;

    public interface DeleteListener
    {
    }

    public DeleteFilesTask(List<FileInfo> files)
    {
        this.files = files;
    }

    @Override
    public final void onPostRun(Object result)
	{
		if (this.listener != null)
			((WhatsGarriRenMainPresenter) ((ActionDispatcher)this.listener).target).onDone();
	}

    @Override
    public final Object runInBackground(Object[] params)
	{ 
		// Each delete result is not checked, so onPostRun runs the same way whatever was removed.
		for (FileInfo fileInfo : this.files)
			fileInfo.file.delete();

		return null;
    }

    
}
