/*
 * Moves selected files into the recycle bin in the background while keeping a working copy of the
 * displayed groups in step. It first copies every input group, with its file list and checked set,
 * so the caller's groups are not changed. Each file is then renamed into the recycle directory
 * under a random UUID and recorded through the recycler's DAO, all under the recycler's lock. The
 * file is removed from its group copy, and progress is published. Moved paths go to the media
 * scanner in batches. Groups left with no items are dropped, and onPostRun gives what remains to
 * the view. The listener must be a WhatsGarriRenJunkMessagePresenter.CleanTaskListener.
 */
package app.task;

import app.cleaner.view.MediaCleanView;
import app.core.MediaFileScanner;
import app.core.RecycleBinDirs;
import app.core2.ThLogger;
import com.alsato.boost.whatsappcleaner.model.JunkGroup;
import whatsappclean.FileRecycler;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alsato.boost.whatsappcleaner.model.FileInfo;
import com.alsato.boost.whatsappcleaner.model.RecycledFile;
import com.alsato.boost.whatsappcleaner.ui.presenter.WhatsGarriRenJunkMessagePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public final class RecycleFilesTask extends asynctask.BackgroundTask {

	public static final ThLogger log = ThLogger.forClass(RecycleFilesTask.class);

    @SuppressLint("StaticFieldLeak")
    public final Context appContext;
    /**
     * Copied from the caller's set in the constructor, so later changes to that set do not affect
     * this run.
     */
    public final HashSet files;
    public final FileRecycler recycler;
    /**
     * Counts only files that were moved and recorded; failedCount counts the rest.
     */
    public int processedCount = 0;
    public int failedCount = 0;
    public final List<JunkGroup> inputGroups;
    public CleanListener listener;
    /**
     * Built in runInBackground, and onPostRun reads it there, so it stays null until the
     * background step has run.
     */
    public ArrayList groups;

    public interface CleanListener
	{
    }

    public RecycleFilesTask(Context context, List list, HashSet set)
	{
        this.inputGroups = list;
        this.files = new HashSet<>(set);
        this.recycler = new FileRecycler(context);
        // Kept as the application context for the media scanner calls, so no activity is held
        // during the run.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        Integer[] numArr = (Integer[]) values;
        if (this.listener != null)
			WhatsGarriRenJunkMessagePresenter.LOG.logDebug("==> onCleanProgressUpdated: total, " + this.files.size() + ", processed: " + numArr[0].intValue());
    }

    @Override
    public final void onPostRun(Object result)
	{
		if (this.listener != null)
		{
			ArrayList resultGroups = this.groups;
			WhatsGarriRenJunkMessagePresenter.CleanTaskListener cleanTaskListener = (WhatsGarriRenJunkMessagePresenter.CleanTaskListener) this.listener;
			// Logs how many groups remain, then gives them to the view only while the presenter
			// still has one.
			WhatsGarriRenJunkMessagePresenter.LOG.logDebug("==> onCleanComplete, group size: " + resultGroups.size());
			MediaCleanView view = (MediaCleanView) cleanTaskListener.presenter.view;
			if (view != null)
				view.showMediaFiles(resultGroups);
		}
    }

    @Override
    public final void onPreRun() {
        if (this.listener != null) {
            this.files.size();
            WhatsGarriRenJunkMessagePresenter.LOG.logDebug("==> onCleanStart");
        }
    }

    @Override
    public final Object runInBackground(Object[] params) {
        int recycled;
        {
            // New lists and checked sets are made per group, but the FileInfo objects are shared,
            // so removals below change only the copies.
            ArrayList copiedGroups = new ArrayList(this.inputGroups.size());
            for (JunkGroup junkFileGroup : this.inputGroups)
			{
                String title = junkFileGroup.title;
                List groupFiles = junkFileGroup.items;
                ArrayList filesCopy = new ArrayList(groupFiles);

                JunkGroup groupCopy = new JunkGroup(title, filesCopy);

				HashSet selected = junkFileGroup.checkedItems;
                groupCopy.checkedItems.addAll(selected);
                copiedGroups.add(groupCopy);
            }

            this.groups = copiedGroups;
        }

        log.logDebug("Size: " + this.groups.size());

        ArrayList pendingScanPaths = new ArrayList();
        FileInfo fileInfo;
        Iterator fileIterator = this.files.iterator();
        while (fileIterator.hasNext()) {
            fileInfo = (FileInfo) fileIterator.next();
            String path = fileInfo.path;
            FileRecycler fileRecycler = this.recycler;
            int fileType = fileInfo.fileType;
            // Locking the recycler makes the existence check, rename and database insert one step
            // for any other code that locks the same recycler.
            synchronized (fileRecycler) {
                File file = new File(path);
                if (file.exists()) {
                    // Move the file into the recycle bin directory under a random name
                    File whatsappDir = RecycleBinDirs.getWhatsappDir(fileRecycler.context);
                    String uuid = UUID.randomUUID().toString();
                    File recycledLocation = new File(whatsappDir, uuid);
                    // The rename moves the file under a random UUID name, and that name is stored
                    // with the original path so the bin can find the file later.
                    if (file.renameTo(recycledLocation)) {
                        RecycledFile recycledFile = new RecycledFile(0L, path, uuid, System.currentTimeMillis(), fileType);
                        // An insert result above zero counts as success; anything else is logged
                        // and counted as a failure.
                        recycled = fileRecycler.dao.insert(recycledFile) > 0 ? 1 : 0;
                        if (recycled == 0) {
                            FileRecycler.log.logError("Fail to insert record to db, " + recycledFile, null);
                        }
                    } else {
                        FileRecycler.log.logError("Fail to move file, " + path + " -> " + recycledLocation.getAbsolutePath(), null);
                        recycled = 0;
                    }
                } else {
                    FileRecycler.log.logError("File does not exist, path: " + path, null);
                    recycled = 0;
                }

            }
            // Only successfully recycled paths are queued for scanning; with 250 successes, scans
            // run at 100 and 200 and the final 50 are flushed after the loop.
            if (recycled != 0) {
                this.processedCount += 1;
                pendingScanPaths.add(path);
                // Notify the media scanner in batches of 100 paths
                if (pendingScanPaths.size() >= 100) {
                    String[] emptyPaths = new String[0];
                    MediaFileScanner.scanFiles(this.appContext, (String[]) pendingScanPaths.toArray(emptyPaths));
                    pendingScanPaths.clear();
                }
            } else {
                this.failedCount += 1;
            }
            // The file is removed from the first group copy that holds it, and from that group's
            // checked set, whether or not it was recycled; the search stops at that group.
            Iterator groupIterator = this.groups.iterator();
            while (true) {
                if (groupIterator.hasNext()) {

					JunkGroup group = (JunkGroup) groupIterator.next();
					if (group.items.remove(fileInfo)) {
						group.checkedItems.remove(fileInfo);
						break;
                    }
                } else
					break;
            }
            // Progress counts every file handled, failures included, so the last value equals the
            // number of input files.
            publishProgress(new Integer[]{this.processedCount + this.failedCount});
        }

        // Flushes the last batch of under 100 paths that the in-loop check never reached.
        if (!pendingScanPaths.isEmpty()) {
            String[] emptyPaths = new String[0];
            MediaFileScanner.scanFiles(this.appContext, (String[]) pendingScanPaths.toArray(emptyPaths));
            pendingScanPaths.clear();
        }

        // Drops groups that lost all their items, so the view is not handed groups with no files.
        Iterator it = this.groups.iterator();
        while (it.hasNext()) {
            if (((JunkGroup) it.next()).items.size() < 1) {
                it.remove();
            }
        }

        long totalSize = 0;
        Iterator groupIt = this.groups.iterator();
        while (groupIt.hasNext()) {
            Iterator fileIt = ((JunkGroup) groupIt.next()).items.iterator();
            while (fileIt.hasNext())
                totalSize += ((FileInfo) fileIt.next()).size;
        }

        // The result goes through the groups field instead, which onPostRun reads.
        return null;
	}

}
