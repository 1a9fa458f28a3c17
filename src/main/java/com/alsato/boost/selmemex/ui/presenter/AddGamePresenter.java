/*
 * Presenter for adding games. refresh loads the apps not yet added, and onGameAppSelected adds the
 * chosen app, each through a background task run by AsyncTaskExecutor. Both tasks are kept in
 * fields, and each gets a listener object holding this presenter so that results can reach the
 * view. onDestroy detaches and cancels whichever tasks exist. A call made while no view is
 * attached does nothing.
 */
package com.alsato.boost.selmemex.ui.presenter;

import com.alsato.boost.selmemex.model.GameApp;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.selmemex.view.GameAppActionView;
import app.selmemex.view.GameAppManageView;
import app.lantevik.task.AddGameTask;
import app.lantevik.task.LoadNotAddedAppsTask;
import mvp.BasePresenter;

public class AddGamePresenter extends BasePresenter<GameAppManageView> implements GameAppActionView {

    public static final ThLogger log = ThLogger.forClass(AddGamePresenter.class);

    public LoadNotAddedAppsTask loadAppsTask;
    public AddGameTask addGameTask;

    /**
     * Created once per presenter and reused by every load task, and likewise for the add listener
     * below.
     */
    public final LoadNotAddedAppsTask.Listener loadAppsListener = new LoadAppsCallback(this);

    public final AddGameTask.Callback addGameListener = new AddGameCallback(this);

    /**
     * Listener of LoadNotAddedAppsTask; the task reads the presenter back from it to reach the
     * view.
     */
    public static final class LoadAppsCallback implements LoadNotAddedAppsTask.Listener {
        public final AddGamePresenter presenter;

        public LoadAppsCallback(AddGamePresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * Listener of AddGameTask; the task reads the presenter back from it to reach the view.
     */
    public static final class AddGameCallback implements AddGameTask.Callback {
        public final AddGamePresenter presenter;

        public AddGameCallback(AddGamePresenter presenter) {
            this.presenter = presenter;
        }
    }

    @Override
    public void onGameAppSelected(GameApp gameApp) {
        // The view is read once into a local, so the null check and its use see the same value.
        GameAppManageView view = this.view;
        if (view == null) {
            return;
        }
        // Each call replaces addGameTask, so onDestroy reaches only the most recent add task.
        addGameTask = new AddGameTask(view.getContext(), gameApp);
        addGameTask.listener = addGameListener;
        AsyncTaskExecutor.execute(addGameTask, new Void[0]);
    }

    @Override
    public void refresh() {
        GameAppManageView view = this.view;
        if (view == null) {
            return;
        }

        loadAppsTask = new LoadNotAddedAppsTask(view.getContext());
        loadAppsTask.listener = loadAppsListener;
        AsyncTaskExecutor.execute(loadAppsTask, new Void[0]);
    }


    @Override
    public void onDestroy() {
        if (loadAppsTask != null) {
            // The listener is cleared before cancel, so a task that still finishes has no listener
            // to call back into this presenter.
            loadAppsTask.listener = null;
            loadAppsTask.cancel(true);
            loadAppsTask = null;
        }

        if (addGameTask != null) {
            addGameTask.listener = null;
            addGameTask.cancel(true);
            addGameTask = null;
        }
    }
}
