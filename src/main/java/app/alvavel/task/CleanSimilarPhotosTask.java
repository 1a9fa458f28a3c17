/*
 * Moves the selected similar photos into the recycle bin on a background thread and rebuilds the
 * photo groups without them. onPreRun passes the total to the view. runInBackground moves each
 * photo, records it in the recycle-bin database, batches media rescans and removes the photo from
 * the groups, publishing the processed count after each one for onProgressUpdate. onPostRun gives
 * the surviving groups to the presenter and reports the results to the view. Every view call goes
 * through the callback, which must be a CleanCallbackImpl.
 */
package app.alvavel.task;

import android.annotation.SuppressLint;
import android.content.Context;

import asynctask.BackgroundTask;
import app.core.MediaFileScanner;
import app.core.RecycleBinDirs;
import app.alvavel.contract.AlvaVelMainView;
import photo.recycle.PhotoGroup;
import photo.recycle.AlvaVel;
import app.alvavel.util.RecycledPhotoDeleter;

import com.alsato.boost.alvavel.model.RecycledPhoto;
import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter;
import com.alsato.boost.alvavel.ui.presenter.AlvaVelMainPresenter.CleanCallbackImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class CleanSimilarPhotosTask extends BackgroundTask {

    /**
     * These counters are written only by runInBackground, and successCount plus failCount is the
     * number of photos processed so far, which is the value published as progress.
     */
    public int successCount = 0;
    public int failCount = 0;
    /**
     * Filled at the end of runInBackground with the summed size of every photo left in the
     * surviving groups, then passed to showHistory.
     */
    public long cleanedSize = 0;

    public final List<PhotoGroup> inputGroups;
    public final HashSet<AlvaVel> selectedPhotos;

    public final RecycledPhotoDeleter recycleBin;
    public ArrayList<PhotoGroup> groups;
    public CleanCallback callback;

    @SuppressLint("StaticFieldLeak")
    public final Context appContext;

    public interface CleanCallback {
    }

    public CleanSimilarPhotosTask(Context context, List<PhotoGroup> groups, Set<AlvaVel> photos) {
        this.inputGroups = groups;
        // The set is copied, so later changes to the caller's set do not change what the
        // background loop iterates over.
        this.selectedPhotos = new HashSet<>(photos);
        this.recycleBin = new RecycledPhotoDeleter(context);
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void onPreRun() {
        // 在任务执行之前被调用
        if (callback != null) {
            final int total = selectedPhotos.size();
            CleanCallbackImpl c = (CleanCallbackImpl) callback;
            AlvaVelMainView view = (AlvaVelMainView) c.presenter.view;
            if (view != null) {
                view.showWarning(total, taskId);
            }
        }
    }

    @Override
    public final Object runInBackground(Object[] params) {
        // The removals below work on the list returned by copyGroups, and that list is what
        // onPostRun hands to the presenter.
        groups = PhotoGroup.copyGroups(inputGroups);
        List<String> toScan = new ArrayList<>();
        for (AlvaVel photo : selectedPhotos) {
            // 将照片移入回收站
            boolean success = false;
            String path = photo.file.getAbsolutePath();
            // The move and the database insert run while holding the lock on recycleBin, so they
            // happen as one step for any code that synchronizes on the same deleter.
            synchronized (recycleBin) {
                File file = new File(path);
                if (!file.exists()) {
                    RecycledPhotoDeleter.logger.logError("File does not exist, path: " + path, null);
                } else {
                    // A random UUID names the file inside the recycle directory, so two photos
                    // with the same file name cannot collide; the original path is stored with it
                    // in the database record.
                    String recycledName = UUID.randomUUID().toString();
                    File recycledFile = new File(RecycleBinDirs.getAlvaVelDir(recycleBin.appContext), recycledName);
                    if (file.renameTo(recycledFile)) {
                        RecycledPhoto recycledPhoto = new RecycledPhoto(0L, path, recycledName, System.currentTimeMillis());
                        // A photo counts as a success only when both the rename and the insert
                        // worked; insertPhoto must return a row id above zero.
                        success = recycleBin.recycleBinDbHelper.insertPhoto(recycledPhoto) > 0L;
                        if (!success) {
                            RecycledPhotoDeleter.logger.logError("Fail to insert record to db, " + recycledPhoto, null);
                        }
                    } else {
                        RecycledPhotoDeleter.logger.logError("Fail to move file, " + path + " -> "
                                + recycledFile.getAbsolutePath(), null);
                    }
                }
            }
            if (success) {
                successCount++;
                toScan.add(path);
                // Paths of moved photos go to the media scanner in batches of 100; for example,
                // 250 successes give scans of 100 and 100 here and a final scan of 50 after the
                // loop.
                if (toScan.size() >= 100) {
                    MediaFileScanner.scanFiles(appContext, toScan.toArray(new String[0]));
                    toScan.clear();
                }
            } else {
                failCount++;
            }

            // 从PhotoGroup中删除
            for (PhotoGroup group : groups) {
                // remove returns true only for a group that held the photo, so at most one group
                // changes per photo; photos that failed to move are removed from the groups too.
                if (group.photos.remove(photo)) {
                    group.selectedPhotos.remove(photo);
                    break;
                }
            }

            // 更新删除进度
            publishProgress(new Integer[]{successCount + failCount});
        }
        if (!toScan.isEmpty()) {
            MediaFileScanner.scanFiles(appContext, toScan.toArray(new String[0]));
            toScan.clear();
        }

        // 移除没有相似照片的组
        for (Iterator<PhotoGroup> iterator = groups.iterator(); iterator.hasNext(); ) {
            PhotoGroup group = iterator.next();
            // A group with fewer than two photos has nothing left to compare, so it is dropped;
            // for example, a pair with one photo cleaned is left with a single photo and the whole
            // group goes.
            if (group.photos.size() < 2) {
                iterator.remove();
            }
        }

        // 计算剩余相似照片的总文件大小
        for (PhotoGroup group : groups) {
            for (AlvaVel photo : group.photos) {
                this.cleanedSize += photo.size;
            }
        }
        return null;
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // 执行 publishProgress方法时调用，在ui线程中进行
        Integer[] progressValues = (Integer[]) values;

        if (callback != null) {
            selectedPhotos.size();
            int progress = progressValues[0];
            CleanCallbackImpl c = (CleanCallbackImpl) callback;
            AlvaVelMainView view = (AlvaVelMainView) c.presenter.view;
            if (view != null) {
                view.showTotal(progress);
            }
        }
    }

    @Override
    public final void onPostRun(Object result) {
        // 任务执行完成调用，参数是 runInBackground返回的结果
        if (callback != null) {
            AlvaVelMainPresenter presenter = ((CleanCallbackImpl) callback).presenter;
            // The presenter's groups are replaced before the view check, so the presenter holds
            // the trimmed list even when no view is attached.
            presenter.photoGroups = groups;
            AlvaVelMainView view = (AlvaVelMainView) presenter.view;
            if (view != null) {
                view.showHistory(groups, successCount, cleanedSize);

                // Any failure at all turns the log into an error line that includes both counts.
                if (failCount <= 0) {
                    AlvaVelMainPresenter.logger.logDebugText("Success to clean similar photos, successCount: " + this.successCount);
                } else {
                    AlvaVelMainPresenter.logger.logError("Fail to clean similar photos, successCount: " +
                            this.successCount + ", failedCount: " + failCount, null);
                }
            }
        }
    }
}
