/*
 * Presenter for removing games. hideLoading starts a LoadAppsTask whose result becomes the game
 * list, and showSelectedApps runs a RemoveGamesTask for the given package names, after which the
 * view shows its empty state. Callbacks read the view when they run and do nothing if it has been
 * detached. onDestroy clears listeners and cancels outstanding tasks.
 */
package com.alsato.boost.selmemex.ui.presenter;

import com.alsato.boost.selmemex.model.GameApp;

import java.util.ArrayList;
import java.util.HashSet;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.selmemex.view.GameAppListView;
import app.selmemex.view.SelectableAppsView;
import app.lantevik.task.LoadAppsTask;
import app.lantevik.task.RemoveGamesTask;
import mvp.BasePresenter;

public class RemoveGamePresenter extends BasePresenter<GameAppListView> implements SelectableAppsView {

    public static final ThLogger log = ThLogger.forClass(RemoveGamePresenter.class);

    public LoadAppsTask loadAppsTask;
    public RemoveGamesTask removeGameTask;

    public final LoadAppsTask.Listener loadAppsListener = new LoadAppsTask.Listener() {
        @Override
        public void onLoaded(ArrayList<GameApp> gameRecords) {
            log.logDebugText("==> onLoadComplete");
            final GameAppListView view = RemoveGamePresenter.this.view;
            if (view == null) {
                return;
            }
            // The loaded list is passed to the view unchanged.
            view.showGameAppList(gameRecords);
        }

        @Override
        public void onError(String message) {
            log.logDebugText("==> onLoadStart");
            final GameAppListView view = RemoveGamePresenter.this.view;
            if (view == null) {
                return;
            }
            // On a load error, the view only hides its loading state; the message is not passed
            // on.
            view.hideLoading();
        }
    };

    public final RemoveGamesTask.Listener removeGameListener = new RemoveGamesTask.Listener() {
        @Override
        public void onRemoved() {
            final GameAppListView view = RemoveGamePresenter.this.view;
            if (view == null) {
                return;
            }

            // After removal the view switches to its empty state; the list is not reloaded.
            view.showEmpty();
        }
    };


    @Override
    public void showSelectedApps(HashSet packageNameList) {
        final GameAppListView view = this.view;
        if (view == null) {
            return;
        }

        if (packageNameList != null && !packageNameList.isEmpty()) {
            removeGameTask = new RemoveGamesTask(view.getContext(), new ArrayList<>(packageNameList));
            removeGameTask.listener = removeGameListener;
            AsyncTaskExecutor.execute(removeGameTask, new Void[0]);
        }
    }

    @Override
    public void hideLoading() {
        GameAppListView view = this.view;
        if (view == null) {
            return;
        }

        // Starts a fresh load of the game list, replacing any earlier loadAppsTask reference.
        loadAppsTask = new LoadAppsTask(view.getContext());
        loadAppsTask.listener = loadAppsListener;
        AsyncTaskExecutor.execute(loadAppsTask, new Void[0]);
    }

    @Override
    public void onDestroy() {
        if (loadAppsTask != null) {
            loadAppsTask.listener = null;
            // Listeners are cleared before cancel, so a task that finishes anyway calls back into
            // nothing here.
            loadAppsTask.cancel(true);
            loadAppsTask = null;
        }

        if (removeGameTask != null) {
            removeGameTask.listener = null;
            removeGameTask.cancel(true);
            removeGameTask = null;
        }
    }
}
