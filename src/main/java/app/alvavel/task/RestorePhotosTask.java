/*
 * Restores recycled photos to the paths they were deleted from. onPreRun tells the view how many
 * photos will be restored, and runInBackground moves each bin file back, drops its record and
 * publishes a running count. onPostRun then clears the list and the selection. Every view update
 * goes through callback, which must be a RecycleBinCallbackImpl; while callback is null, no update
 * happens.
 */
package app.alvavel.task;

import android.content.Context;

import asynctask.BackgroundTask;
import app.alvavel.contract.PhotoRecycleBinView;
import app.alvavel.util.RecycledPhotoDeleter;
import app.core.MediaFileScanner;
import app.core.RecycleBinDirs;
import util.CollectionUtils;

import com.alsato.boost.alvavel.model.RecycledPhoto;
import com.alsato.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;
import com.alsato.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter.RecycleBinCallbackImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Moves recycled photos back to the path they were deleted from and drops their bin records.
 */
public final class RestorePhotosTask extends BackgroundTask {

    /**
     * Empty marker type: every method casts callback to RecycleBinCallbackImpl to reach the
     * presenter, so any other implementation throws ClassCastException.
     */
    public interface RestoreCallback {
    }

    /**
     * Both counters change only on the background thread; their sum is the progress value, e.g. 3
     * restored and 1 failed publishes 4.
     */
    public int successCount = 0;
    public int failCount = 0;

    public final Set<RecycledPhoto> photos;
    public final RecycledPhotoDeleter recycleBin;
    public RestoreCallback callback;

    public RestorePhotosTask(Context context, HashSet<RecycledPhoto> photos) {
        // A copy, so later selection changes do not alter the photos being restored.
        this.photos = new HashSet<>(photos);
        recycleBin = new RecycledPhotoDeleter(context);
    }

    @Override
    public final void onPreRun() {
        if (callback != null) {
            PhotoRecycleBinView view = (PhotoRecycleBinView) ((RecycleBinCallbackImpl) callback).presenter.view;
            if (view != null) {
                view.showMessage(photos.size(), taskId);
            }
        }
    }

    @Override
    public final Object runInBackground(Object[] params) {
        // An empty set returns at once, so no progress is published, but onPostRun still clears
        // the view.
        if (CollectionUtils.isEmpty(photos)) {
            return null;
        }
        List<String> restoredPaths = new ArrayList<>();
        for (RecycledPhoto photo : photos) {
            boolean success = false;
            // Each photo's checks, move and record delete run while holding the deleter's lock, so
            // no other code synchronized on the same deleter runs in between.
            synchronized (recycleBin) {
                // The bin copy is named by the photo's uuid inside the AlvaVel bin directory.
                File recycledFile = new File(RecycleBinDirs.getAlvaVelDir(recycleBin.appContext), photo.uuid);
                File sourceFile = new File(photo.sourcePath);
                if (!recycledFile.exists()) {
                    RecycledPhotoDeleter.logger.logError("Recycled photo file does not exist, " + photo, null);
                } else if (sourceFile.exists()) {
                    // A file now stands where the photo was; it is not overwritten.
                    RecycledPhotoDeleter.logger.logError("Restore target already exists, " + photo, null);
                } else {
                    File parent = sourceFile.getParentFile();
                    // Missing parent directories are created first; a path with no parent skips
                    // this step.
                    if (parent != null && !parent.exists() && !parent.mkdirs()) {
                        RecycledPhotoDeleter.logger.logError("Fail to create dir, " + parent.getAbsolutePath(), null);
                    } else if (!recycledFile.renameTo(sourceFile)) {
                        RecycledPhotoDeleter.logger.logError("Fail to move file back, " + photo, null);
                    } else {
                        // The photo is back; a record that cannot be dropped still counts as a
                        // failure.
                        success = recycleBin.deleteRecordFromDb(photo);
                        // The path is kept even when the record delete fails, because the file is
                        // already back at its source path and needs the media scan.
                        restoredPaths.add(photo.sourcePath);
                    }
                }
            }
            if (success) {
                successCount++;
            } else {
                failCount++;
            }
            // One update per photo, so the last value published equals photos.size().
            publishProgress(new Integer[]{successCount + failCount});
        }
        if (!restoredPaths.isEmpty()) {
            // The media store learns about the photos again.
            MediaFileScanner.scanFiles(recycleBin.appContext, restoredPaths.toArray(new String[0]));
        }
        return null;
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // Each value is an Integer[] published above, whose index 0 holds the handled count.
        Integer[] progressValues = (Integer[]) values;
        if (callback != null) {
            PhotoRecycleBinView view = (PhotoRecycleBinView) ((RecycleBinCallbackImpl) callback).presenter.view;
            if (view != null) {
                view.showCount(progressValues[0]);
            }
        }
    }

    @Override
    public final void onPostRun(Object result) {
        // With no callback or no attached view, the finished restore leaves the screen as it was.
        if (callback != null) {
            PhotoRecycleBinPresenter presenter = ((RecycleBinCallbackImpl) callback).presenter;
            PhotoRecycleBinView view = (PhotoRecycleBinView) presenter.view;
            if (view != null) {
                view.clearList();
                // The bin is read again so the view shows what is left.
                presenter.clearSelection();
            }
        }
    }
}
