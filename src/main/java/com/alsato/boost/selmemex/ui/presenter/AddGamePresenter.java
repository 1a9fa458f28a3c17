package com.alsato.boost.selmemex.ui.presenter;

import com.alsato.boost.selmemex.model.GameApp;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.selmemex.view.GameAppActionView;
import app.selmemex.view.GameAppManageView;
import app.lantevik.task.AddGameTask;
import app.lantevik.task.LoadNotAddedAppsTask;
import mvp.BasePresenter;

/**
 * Presenter for picking apps to add to the game list; tasks run off the main thread.
 */
public class AddGamePresenter extends BasePresenter<GameAppManageView> implements GameAppActionView {

    public static final ThLogger log = ThLogger.forClass(AddGamePresenter.class);

    public LoadNotAddedAppsTask loadAppsTask;
    public AddGameTask addGameTask;

    public final LoadNotAddedAppsTask.Listener loadAppsListener = new LoadNotAddedAppsTask.Listener() {
    };

    public final AddGameTask.Callback addGameListener = new AddGameTask.Callback() {
    };

    @Override
    public void GameAppSelected(GameApp gameApp) {
        GameAppManageView view = this.view;
        // Every entry point bails out when no view is attached, since tasks need its context.
        if (view == null) {
            return;
        }
        // The task holds the view's context; onDestroyed detaches its listener and cancels it.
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
        // Listener is cleared before cancel so no callback reaches a destroyed presenter.
        if (loadAppsTask != null) {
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
