/*
 * Presenter that runs two background tasks for its ElviFenView. updateProgress starts a
 * ScanElviFenTask with the view's context and two type codes, and showSelectedFiles starts a
 * DeleteElviFenTask on a set of selected items. Each task gets a listener object that holds this
 * presenter. onDropView detaches and cancels both tasks so that neither reports back after the
 * view is gone.
 */
package com.alsato.boost.elvifen.ui.presenter;

import java.util.HashSet;

import app.elvifen.ElviFenCallback;
import app.elvifen.ElviFenView;
import app.elvifen.scan.DeleteElviFenTask;
import app.elvifen.scan.ScanElviFenTask;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import mvp.BasePresenter;

public class ScanElviFenPresenter extends BasePresenter<ElviFenView> implements ElviFenCallback {
    public static final ThLogger logger = ThLogger.forClass(ScanElviFenPresenter.class);
    public ScanElviFenTask mScanTask;
    public DeleteElviFenTask mDeleteTask;
    public final ScanElviFenTask.ScanListener mScanListener = new ScanCallback(this);

    public final DeleteElviFenTask.DeleteListener mDeleteListener = new DeleteCallback(this);

    /**
     * The scan task's listener: the task reaches this presenter's view through this$0.
     */
    public static final class ScanCallback implements ScanElviFenTask.ScanListener {
        public final ScanElviFenPresenter this$0;

        public ScanCallback(ScanElviFenPresenter presenter) {
            this.this$0 = presenter;
        }
    }

    /**
     * The delete task's listener: the task reaches this presenter's view through this$0.
     */
    public static final class DeleteCallback implements DeleteElviFenTask.DeleteListener {
        public final ScanElviFenPresenter this$0;

        public DeleteCallback(ScanElviFenPresenter presenter) {
            this.this$0 = presenter;
        }
    }

    @Override
    public void showSelectedFiles(HashSet selectBigFileInfos) {
        ElviFenView elviFenView = getView();
        if (elviFenView == null) {
            return;
        }
        mDeleteTask = new DeleteElviFenTask(selectBigFileInfos);
        mDeleteTask.listener = mDeleteListener;
        AsyncTaskExecutor.execute(mDeleteTask, new Void[0]);
    }

    @Override
    public void onDropView() {
        if (mScanTask != null) {
            // The listener is cleared before cancel, so a late result cannot reach the presenter
            // after its view is dropped; the fields are then nulled to release the tasks.
            mScanTask.listener = null;
            mScanTask.cancel(true);
            mScanTask = null;
        }
        if (mDeleteTask != null) {
            mDeleteTask.listener = null;
            mDeleteTask.cancel(true);
            mDeleteTask = null;
        }
    }

    @Override
    public void updateProgress(int mMinSizeType, int mFileAgeType) {
        ElviFenView elviFenView = getView();
        if (elviFenView == null) {
            return;
        }
        mScanTask = new ScanElviFenTask(elviFenView.getContext(), mMinSizeType, mFileAgeType);
        mScanTask.listener = mScanListener;
        AsyncTaskExecutor.execute(mScanTask, new Void[0]);
    }
}
