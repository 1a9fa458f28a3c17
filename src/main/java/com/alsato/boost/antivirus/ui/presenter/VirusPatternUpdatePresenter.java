/*
 * Starts the virus pattern update when the view asks for it. loadPattern builds the update task
 * from the view's context, attaches a listener holding this presenter, and hands the task to the
 * shared async executor. Without an attached view nothing happens.
 */
package com.alsato.boost.antivirus.ui.presenter;

import app.antivirus2.VirusPatternUpdateTask;
import app.core2.AsyncTaskExecutor;

import mvp.BasePresenter;

import v4.VirusPatternPresenter;
import v4.VirusPatternView;

/**
 * Runs the virus pattern update for the update screen.
 */
public final class VirusPatternUpdatePresenter extends BasePresenter<VirusPatternView> implements VirusPatternPresenter {

    /**
     * Reports the update task to this presenter's view.
     */
    public static final class UpdateListenerImpl implements VirusPatternUpdateTask.PatternUpdateListener {
        public final VirusPatternUpdatePresenter presenter;

        public UpdateListenerImpl(VirusPatternUpdatePresenter presenter) {
            this.presenter = presenter;
        }
    }

    @Override
    public void loadPattern() {
        VirusPatternView view = getView();
        if (view == null) {
            return;
        }
        VirusPatternUpdateTask task = new VirusPatternUpdateTask(view.getContext());
        // The listener is set before the task is handed over, so it is already in place when the
        // task runs.
        task.listener = new UpdateListenerImpl(this);
        AsyncTaskExecutor.execute(task);
    }
}
