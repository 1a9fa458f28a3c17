/*
 * Permanently deletes a set of recycled photos on a background thread, counting successes and
 * failures. onPreRun passes the total to the view. runInBackground deletes each photo through
 * RecycledPhotoDeleter and publishes the running processed count, which onProgressUpdate forwards.
 * onPostRun tells the view it finished and clears the presenter's selection. Every stage casts the
 * callback, so it must be a RecycleBinCallbackImpl.
 */
package app.alvavel.task;

import android.content.Context;

import asynctask.BackgroundTask;
import app.alvavel.contract.PhotoRecycleBinView;
import app.alvavel.util.RecycledPhotoDeleter;
import util.CollectionUtils;

import com.alsato.boost.alvavel.model.RecycledPhoto;
import com.alsato.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter;
import com.alsato.boost.alvavel.ui.presenter.PhotoRecycleBinPresenter.RecycleBinCallbackImpl;

import java.util.HashSet;
import java.util.Set;

public final class EmptyRecycleBinTask extends BackgroundTask {

    public interface RecycleBinCallback {
    }

    public int successCount = 0;
    public int failCount = 0;

    public final Set<RecycledPhoto> photos;
    public final RecycledPhotoDeleter recycleBin;
    public RecycleBinCallback callback;

    public EmptyRecycleBinTask(Context context, HashSet<RecycledPhoto> photos) {
        // The caller's set is stored as is and not copied, so it must not change while the task
        // runs.
        this.photos = photos;
        recycleBin = new RecycledPhotoDeleter(context);
    }

    @Override
    public final void onPreRun() {
        if (callback != null) {
            final int total = photos.size();
            RecycleBinCallbackImpl c = (RecycleBinCallbackImpl) callback;
            PhotoRecycleBinView view = (PhotoRecycleBinView) c.presenter.view;
            if (view != null) {
                view.showError(total, taskId);
            }
        }
    }

    @Override
    public final Object runInBackground(Object[] params) {
        // An empty set returns at once, so no progress is published and both counters stay at
        // zero.
        if (CollectionUtils.isEmpty(photos)) {
            return null;
        }

        for (RecycledPhoto photo : photos) {
            // 执行真正的删除操作
            boolean success = recycleBin.deleteRecycledPhoto(photo);
            if (success) {
                successCount++;
            } else {
                failCount++;
            }

            // 更新删除进度
            publishProgress(new Integer[]{successCount + failCount});
        }
        return null;
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        // 执行 publishProgress方法时调用，在ui线程中进行
        Integer[] progressValues = (Integer[]) values;

        if (callback != null) {
            photos.size();
            int progress = progressValues[0];
            RecycleBinCallbackImpl c = (RecycleBinCallbackImpl) callback;
            PhotoRecycleBinView view = (PhotoRecycleBinView) c.presenter.view;
            if (view != null) {
                view.showStatus(progress);
            }
        }
    }

    @Override
    public final void onPostRun(Object result) {
        // 任务执行完成调用，参数是 runInBackground返回的结果
        if (callback != null) {
            PhotoRecycleBinPresenter presenter = ((RecycleBinCallbackImpl) callback).presenter;
            PhotoRecycleBinView view = (PhotoRecycleBinView) presenter.view;
            if (view != null) {
                view.showEmpty();
                // The selection is cleared only while a view is attached; with a null view the
                // presenter's selection stays as it was.
                presenter.clearSelection();
            }
        }
    }
}
