/*
 * Starts an InitAppLockLoader once the presenter has a view, and cancels it on destroy. Each
 * onStart builds a new loader from the view's context and hands it the same LoadAppsListener,
 * which is created once with the presenter.
 */
package com.alsato.boost.applock.ui.presenter;

import applock.loader.InitAppLockLoader;
import app.core2.AsyncTaskExecutor;
import app.mvp.view.DuplicateView;
import mvp.BasePresenter;

public class InitAppLockPresenter extends BasePresenter<DuplicateView> {

    public InitAppLockLoader initTask;
    public final LoadAppsListener initTaskCallback = new LoadAppsListener(this);

    @Override
    public final void onDestroy() {
        // The listener is nulled before cancel so the task has no path back to this presenter.
        // initTask is then nulled, so a second onDestroy does nothing.
        if (initTask != null) {
            initTask.listener = null;
            initTask.cancel(true);
            initTask = null;
        }
    }

    @Override
    public final void onStart() {
        DuplicateView view = getView();
        if (view == null) {
            return;
        }

        initTask = new InitAppLockLoader(view.getContext());
        initTask.listener = initTaskCallback;
        AsyncTaskExecutor.execute(initTask, new Void[0]);
    }

    /**
     * The loader's listener: the loader reaches this presenter's view through this$0.
     */
    public static final class LoadAppsListener implements InitAppLockLoader.Listener {
        public final InitAppLockPresenter this$0;

        public LoadAppsListener(InitAppLockPresenter presenter) {
            this.this$0 = presenter;
        }
    }
}
