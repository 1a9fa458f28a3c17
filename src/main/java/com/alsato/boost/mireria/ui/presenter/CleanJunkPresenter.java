package com.alsato.boost.mireria.ui.presenter;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.mireria.task.CleanJunkTask;
import app.resource.EntryIndex;
import junkcontract.CleanJunkPresenterApi;
import junkcontract.CleanJunkView;
import mvp.BasePresenter;

/**
 * Deletes the selected junk with CleanJunkTask; the task reports the start and the freed size to
 * the view through CleanJunkListenerImpl.
 */
public class CleanJunkPresenter extends BasePresenter<CleanJunkView> implements CleanJunkPresenterApi {
    public static final ThLogger LOG = ThLogger.forClass(CleanJunkPresenter.class);

    public CleanJunkTask cleanJunkTask;

    @Override
    public void cleanSelectedJunk(EntryIndex entryIndex, long appCacheToClean, long appCacheCleaned) {
        // With no view there is no context to build the task from, so nothing is deleted.
        CleanJunkView view = this.view;
        if (view == null) {
            return;
        }
        // Each call replaces cleanJunkTask. An earlier task still running keeps its listener,
        // because onDropView detaches only the latest one.
        cleanJunkTask = new CleanJunkTask(view.getContext(), entryIndex, appCacheToClean, appCacheCleaned);
        cleanJunkTask.listener = new CleanJunkListenerImpl(this);
        AsyncTaskExecutor.execute(cleanJunkTask);
    }

    @Override
    public void onDropView() {
        // The deletion goes on; only its report to the leaving screen is dropped.
        if (cleanJunkTask != null) {
            cleanJunkTask.listener = null;
            cleanJunkTask = null;
        }
    }

    /**
     * Holds the presenter so the task's reports can reach its view. onDropView unhooks it from the
     * task.
     */
    public static final class CleanJunkListenerImpl implements CleanJunkTask.CleanJunkListener {
        public final CleanJunkPresenter presenter;

        public CleanJunkListenerImpl(CleanJunkPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
