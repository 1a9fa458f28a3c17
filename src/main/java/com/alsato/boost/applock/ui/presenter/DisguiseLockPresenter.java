package com.alsato.boost.applock.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.alsato.boost.applock.config.ConfigChangeController;

import applock.AppLockManager;
import applock.callback.DisguiseLockAppsCallback;
import applock.loader.DisguiseLockLoader;
import applock.task.DisguiseLockDisableCallback;
import applock.task.DisguiseLockEnableCallback;
import applock.task.DisguiseLockListLoader;
import applock.task.DisguiseLockResultHandler;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.mvp.view.ItemActionView;
import app.mvp.view.ItemListView;
import app.pkginfo.AppInfo;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;
import mvpview.MvpView;

/**
 * Presenter for the disguise-lock screen. The init task runs from onStart and is dropped in
 * onStop; the load and lock subscriptions live until onDestroy.
 */
public class DisguiseLockPresenter extends BasePresenter implements ItemActionView {

    public static final ThLogger LOG = ThLogger.forClass(DisguiseLockPresenter.class);

    public DisguiseLockLoader disguiseInitTask;
    public DisguiseLockAppsCallback lockingCallback;
    public Handler handler;
    public Disposable initSubscription;
    public Disposable loadSubscription;
    public Disposable lockSubscription;
    public AppLockManager appLockManager;

    @Override
    public final void attachView(MvpView view) {
        ItemListView disguiseLockView = (ItemListView) view;

        // The Handler is created here, so onDestroy needs attachView to have run first, or
        // removeCallbacksAndMessages hits a null.
        handler = new Handler();
        appLockManager = AppLockManager.getInstance(disguiseLockView.getContext());
        // onStop clears this callback, and onStart creates it again when it finds it cleared.
        lockingCallback = new DisguiseLockAppsCallback(this);
    }

    /**
     * Takes every locked app out of the disguise lock, then shows the list again.
     */
    @Override
    public final void refresh() {
        // Any earlier run still going is cancelled before the new one starts, so only one
        // pipeline ever delivers at a time.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        // The work runs on the io scheduler and the result is delivered on the main thread, where
        // the view can be touched.
        DisguiseLockListLoader listLoader = new DisguiseLockListLoader(this);
        loadSubscription = Observable.create(new DisguiseLockDisableCallback(this))
                .map(listLoader::apply)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listLoader::accept);
    }

    @Override
    public final void onStart() {
        // When no view is attached there is no Context to read preferences from, so nothing
        // starts.
        ItemListView view = (ItemListView) getView();
        if (view == null) {
            return;
        }

        SharedPreferences prefs = view.getContext().getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        // A missing preferences object or a missing key both count as "not inited".
        boolean isDisguiseInited = prefs != null && prefs.getBoolean("is_disguise_lock_inited", false);
        if (isDisguiseInited) {
            disguiseInitTask = new DisguiseLockLoader(view.getContext());
            if (lockingCallback == null) {
                lockingCallback = new DisguiseLockAppsCallback(this);
            }
            disguiseInitTask.listener = lockingCallback;
            AsyncTaskExecutor.execute(disguiseInitTask, new Void[0]);
        } else {
            // First visit: every locked app is disguised and disguise lock is switched on.
            DisguiseLockEnableCallback enableTask = new DisguiseLockEnableCallback(this);
            initSubscription = Observable.create(enableTask)
                    .map(enableTask::apply)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisguiseLockResultHandler(this)::accept);
        }
    }

    @Override
    public final void onStop() {
        // The callback is detached before cancelling, so a task that is already finishing can't
        // call back into a stopped presenter.
        if (disguiseInitTask != null) {
            disguiseInitTask.listener = null;
            disguiseInitTask.cancel(true);
            disguiseInitTask = null;
            lockingCallback = null;
        }

        // Only the init subscription belongs to the start/stop cycle. The load and lock
        // subscriptions are left running until onDestroy.
        if (initSubscription != null && !initSubscription.isDisposed()) {
            initSubscription.dispose();
        }
    }

    @Override
    public final void onDestroy() {
        if (lockSubscription != null && !lockSubscription.isDisposed()) {
            lockSubscription.dispose();
        }
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Puts one app under the disguise lock.
     */
    @Override
    public final void onItemAdded(AppInfo item) {
        ItemListView view = (ItemListView) getView();
        if (view == null) {
            return;
        }

        // The work runs on a plain new thread. No cancellation is added for it on stop or
        // destroy.
        new Thread(() -> setDisguised(item, true)).start();
    }

    /**
     * Takes one app out of the disguise lock.
     */
    @Override
    public final void onItemRemoved(AppInfo item) {
        ItemListView view = (ItemListView) getView();
        if (view == null) {
            return;
        }

        new Thread(() -> setDisguised(item, false)).start();
    }

    /**
     * Stores the app's disguise flag and, once stored, shows it as selected (showItem) or not
     * (updateItem).
     */
    public final void setDisguised(AppInfo item, boolean disguised) {
        item.selected = disguised;
        int updatedCount = appLockManager.lockDb.updateLockedApp(item);
        LOG.logDebugText("Set disguise lock of " + item.packageName + " to " + disguised + ", updated: " + updatedCount);
        if (updatedCount <= 0) {
            return;
        }
        ConfigChangeController.notifyConfigChanged(13, appLockManager.appContext);
        handler.post(() -> {
            ItemListView view = (ItemListView) getView();
            if (view == null) {
                return;
            }
            if (disguised) {
                view.showItem(item);
            } else {
                view.updateItem(item);
            }
        });
    }

    /**
     * Puts every locked app under the disguise lock, then shows the list again.
     */
    @Override
    public final void onEmpty() {
        // Repeated calls replace the earlier run rather than running side by side.
        if (lockSubscription != null && !lockSubscription.isDisposed()) {
            lockSubscription.dispose();
        }

        DisguiseLockListLoader listLoader = new DisguiseLockListLoader(this);
        lockSubscription = Observable.create(listLoader)
                .map(listLoader::apply)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listLoader::accept);
    }
}
