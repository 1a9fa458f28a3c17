/*
 * Presenter for the main game list. dismissDialog loads apps with a LoadAppsTask and passes them
 * to the view. onGameAppClick runs a ResetNewFlagTask for the clicked app. That task's listener is
 * the memberless AddGameCallback, so its completion triggers nothing in this presenter. onDestroy
 * detaches and cancels both tasks.
 */
package com.alsato.boost.selmemex.ui.presenter;

import com.alsato.boost.selmemex.model.GameApp;

import java.util.ArrayList;

import app.core.CommonHelpers;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.selmemex.view.GameAppClickView;
import app.selmemex.view.GameAppsView;
import app.lantevik.task.LoadAppsTask;
import app.lantevik.task.ResetNewFlagTask;
import mvp.BasePresenter;

public class SelmeMexMainPresenter extends BasePresenter<GameAppsView> implements GameAppClickView {

    public static final ThLogger log = ThLogger.forClass(SelmeMexMainPresenter.class);

    public LoadAppsTask loadAppsTask;
    public ResetNewFlagTask addGameTask;

    public final LoadAppsTask.Listener loadAppsListener = new LoadAppsTask.Listener() {
        @Override
        public void onLoaded(ArrayList<GameApp> gameApps) {
            log.logDebugText("==> onLoadComplete");
            final GameAppsView view = SelmeMexMainPresenter.this.view;
            if (view == null) {
                return;
            }
            view.showGameApps(gameApps);
        }

        @Override
        public void onError(String message) {
            // A failed load is only logged and the view is left as it is, unlike
            // RemoveGamePresenter, which hides the loading state.
            CommonHelpers.logInfo("==> onLoadStart: ", message, log);
        }
    };

    public final AddGameCallback addGameListener = new AddGameCallback();

    @Override
    public void dismissDialog() {
        GameAppsView view = this.view;
        if (view == null) {
            return;
        }

        // Each call makes a new task and overwrites loadAppsTask, so onDestroy cancels only the
        // last one.
        loadAppsTask = new LoadAppsTask(view.getContext());
        loadAppsTask.listener = loadAppsListener;
        AsyncTaskExecutor.execute(loadAppsTask, new Void[0]);
    }

    @Override
    public void onGameAppClick(GameApp gameApp) {
        GameAppsView view = this.view;
        if (view == null) {
            return;
        }

        // The field named addGameTask holds a ResetNewFlagTask here.
        addGameTask = new ResetNewFlagTask(view.getContext(), gameApp);
        addGameTask.listener = addGameListener;
        AsyncTaskExecutor.execute(addGameTask, new Void[0]);
    }


    @Override
    public void onDestroy() {
        if (loadAppsTask != null) {
            loadAppsTask.listener = null;
            loadAppsTask.cancel(true);
            loadAppsTask = null;
        }

        if (addGameTask != null) {
            // The listener is cleared before cancel, so the task has no listener left to call once
            // it is cancelled.
            addGameTask.listener = null;
            addGameTask.cancel(true);
            addGameTask = null;
        }
    }
}
