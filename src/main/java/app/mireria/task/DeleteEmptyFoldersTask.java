/*
 * Removes empty directory trees under external storage on a background thread and reports how many
 * were found to the developer view. The recursive walk both deletes the directories and counts
 * them in a field that the completion callback reads.
 */
package app.mireria.task;

import android.os.Environment;

import com.alsato.boost.mireria.ui.presenter.MireRiaDeveloperPresenter;

import java.io.File;

import app.core2.ThLogger;
import contract.IJunkCleanDeveloperView;
import asynctask.BackgroundTask;

public final class DeleteEmptyFoldersTask extends BackgroundTask<Void, Void, Void>
{
    public static final ThLogger LOG = ThLogger.forClass(DeleteEmptyFoldersTask.class);

    public interface CleanCallback
    {
    }

    public CleanCallback listener;
    public int deletedCount = 0;

    public DeleteEmptyFoldersTask()
    {
    }

    @Override
    public void onPostRun(Void aVoid)
    {
        if(listener != null)
        {
            IJunkCleanDeveloperView view = ((MireRiaDeveloperPresenter.CleanCallbackImpl) listener).presenter.view;
            if(view != null) view.onEmptyFoldersCleaned(deletedCount);
        }
    }

    @Override
    public void onPreRun()
    {
        if(listener != null)
        {
            IJunkCleanDeveloperView view = ((MireRiaDeveloperPresenter.CleanCallbackImpl) listener).presenter.view;
            if(view != null) view.showCleaningProgress(taskId);
        }
    }

    @Override
    public Void runInBackground(Void... voids)
    {
        // Reset so that a repeated run reports only its own count.
        deletedCount = 0;
        File externalFileDir = Environment.getExternalStorageDirectory();

        deleteEmptyFolders(externalFileDir);
        return null;
    }

    // Deletes the folder if it holds no files, removing empty sub folders on the way
    public boolean deleteEmptyFolders(File dir)
    {
        // listFiles gives null for a path that is not a readable directory, and that path is then
        // treated as not empty.
        final File files[] = dir.listFiles();
        if(files == null)
            return false;

        // A directory with no entries at all stays true and is removed.
        boolean emptySubFolders = true;

        // Children are handled first, so nested empty directories are deleted bottom-up. Example:
        // a/b with b empty deletes b, a then counts as empty, and the count becomes 2.
        for(File file: files)
            if(file.isFile())
                emptySubFolders = false;
            else if(!deleteEmptyFolders(file))
                emptySubFolders = false;

        // The count is raised before the delete is tried, so a failed delete is still counted.
        if(emptySubFolders)
        {
            deletedCount++;
            LOG.logInfo("Empty folder: " + dir.getAbsolutePath());
            if(!dir.delete())
                LOG.logError("Fail to delete file, " + dir.getAbsolutePath(), null);
        }

        return emptySubFolders;
    }
}
