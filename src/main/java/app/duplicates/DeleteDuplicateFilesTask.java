/*
 * Deletes a chosen set of duplicate files on a background thread and rebuilds the duplicate groups
 * without them. runInBackground first copies every SizeGroup, so the caller's groups and their
 * file lists are not changed. It then deletes each selected file from disk and drops its entry
 * from the copies. Groups left with fewer than two files are pruned. onPostRun gives the pruned
 * list to the presenter and its view, which the callback points to.
 */
package app.duplicates;

import android.text.TextUtils;

import com.alsato.boost.elvifen.model.FileInfo;
import com.alsato.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter;
import com.alsato.boost.duplicatefiles.ui.presenter.DuplicateFilesMainPresenter.DeleteCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.core2.ThLogger;
import viewcontract.AppListView;
import app.elvifen.group.SizeGroup;
import asynctask.BackgroundTask;

public final class DeleteDuplicateFilesTask extends BackgroundTask<Void, Void, Void> {

    public Callback callback;

    public interface Callback {}

    public static final ThLogger logger = ThLogger.forClass(DeleteDuplicateFilesTask.class);

    public final List<SizeGroup> groups;
    public final Set<FileInfo> filesToDelete;

    /**
     * Written by runInBackground and read by onPostRun; it stays null until the background step
     * has run.
     */
    public ArrayList<SizeGroup> resultGroups;

    public DeleteDuplicateFilesTask(List<SizeGroup> groups, HashSet<FileInfo> filesToDelete) {
        this.groups = groups;
        this.filesToDelete = filesToDelete;
    }

    @Override
    public Void runInBackground(Void[] params) {
        // Each group gets its own file list and key collection, so removals below touch only the
        // copies. The FileInfo objects are still shared.
        ArrayList<SizeGroup> newGroups = new ArrayList<>(this.groups.size());
        for (SizeGroup group : this.groups) {
            SizeGroup newGroup = new SizeGroup(group.totalSize, new ArrayList<>(group.files));
            newGroup.keys.addAll(group.keys);
            newGroups.add(newGroup);
        }
        this.resultGroups = newGroups;

        // With nothing to delete, the copies are returned unchanged and the pruning step below is
        // skipped too.
        if (this.filesToDelete == null || this.filesToDelete.isEmpty()) {
            return null;
        }

        for (FileInfo fileInfo : this.filesToDelete) {
            String filePath = fileInfo.filePath;
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            File file = new File(filePath);
            // Paths that no longer exist, or that name a directory, are skipped, and their entries
            // stay in the groups.
            if (file.exists() && file.isFile()) {
                try {
                    boolean deleteResult = file.delete();
                    logger.logDebugText("File " + file.getName() + " is deleted " + deleteResult);
                    // A file is taken out of the first group that holds it and from that group's
                    // keys, and the search then stops.
                    for (SizeGroup group : this.resultGroups) {
                        if (group.files.remove(fileInfo)) {
                            group.keys.remove(fileInfo);
                            break;
                        }
                    }
                } catch (Exception e) {
                    logger.logError(null, e);
                }
            }
        }

        // A group that falls below two files no longer holds any duplicates. For example, a group
        // of three with two deleted keeps one file and is removed here.
        Iterator<SizeGroup> itGroup = this.resultGroups.iterator();
        while (itGroup.hasNext()) {
            if (itGroup.next().files.size() < 2) {
                itGroup.remove();
            }
        }

        return null;
    }

    @Override
    public void onPreRun() {
        if (callback != null) {
            DuplicateFilesMainPresenter.logger.logDebugText(new StringBuilder("==> onCleanStart, taskId: ").append(taskId).toString());
        }
    }

    @Override
    public void onPostRun(Void unused) {
        if (callback != null) {
            ArrayList<SizeGroup> resultGroups = this.resultGroups;
            // callback must be a DeleteCallback. this$0 is its presenter, whose stored groups are
            // replaced only while a view is attached.
            DuplicateFilesMainPresenter presenter = ((DeleteCallback) callback).this$0;
            AppListView view = presenter.view;
            if (view != null) {
                presenter.duplicateGroups = resultGroups;
                view.showApps(resultGroups);
            }
        }
    }
}
