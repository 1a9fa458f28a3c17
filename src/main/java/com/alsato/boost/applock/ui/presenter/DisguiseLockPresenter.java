package com.alsato.boost.applock.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import applock.AppLockManager;
import applocktasks.InitDisguiseLockTask;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import consumers.IndexedConsumer;
import contract.DisguiseLockView;
import app.mvp.view.ItemActionView;
import disguiselock.DisguiseLockCallback;
import applock.task.DisguiseLockEnableCallback;
import disguiselock.DisguiseLockLoader;
import applock.task.DisguiseLockResultHandler;
import mainthread.MainThreadScheduler;
import app.pkginfo.AppInfo;
import mvp.BasePresenter;
import mvpview.MvpView;
import runnables.IndexedRunnable;
import rxcore.SubscriptionHandle;
import rxhelpers.SubscriptionHandles;
import rxschedulers.BackgroundSchedulers;
import rxsources.CreatedSource;
import rxsources.MappedSource;

/**
 * Presenter for the disguise-lock screen. The init task runs from onStart and is dropped in
 * onStop; the load and lock subscriptions live until onDestroy.
 */
public class DisguiseLockPresenter extends BasePresenter implements ItemActionView {

    public static final ThLogger LOG = ThLogger.forClass(DisguiseLockPresenter.class);

    public InitDisguiseLockTask disguiseInitTask;
    public DisguiseLockCallback lockingCallback;
    public Handler handler;
    public SubscriptionHandle initSubscription;
    public SubscriptionHandle loadSubscription;
    public SubscriptionHandle lockSubscription;
    public AppLockManager appLockManager;

    @Override
    public final void attachView(MvpView view) {
        DisguiseLockView disguiseLockView = (DisguiseLockView) view;

        // The Handler is created here, so onDestroy needs onBindView to have run first, or
        // removeCallbacksAndMessages hits a null.
        handler = new Handler();
        appLockManager = AppLockManager.getInstance(disguiseLockView.getContext());
        // onStop clears this callback, and onBindView is the only place that sets it again. A
        // later onStart after onStop would hand the init task a null callback.
        lockingCallback = new DisguiseLockCallback(this);
    }

    @Override
    public final void refresh() {
        // Any earlier load still running is cancelled before the new one starts, so only one load
        // pipeline ever delivers at a time.
        if (loadSubscription != null && !loadSubscription.isCancelled()) {
            SubscriptionHandles.cancel(loadSubscription);
        }

        // The work runs on the io scheduler and the result is delivered on the main thread, where
        // the handler can touch views.
        loadSubscription = new MappedSource<>(
                new CreatedSource<>(new DisguiseLockCallback(this)),
                new DisguiseLockLoader(this))
                .workOn(BackgroundSchedulers.io)
                .deliverOn(MainThreadScheduler.get())
                .consume(new DisguiseLockResultHandler(this));
    }

    @Override
    public final void onStart() {
        // When no view is attached there is no Context to read preferences from, so nothing
        // starts.
        DisguiseLockView view = (DisguiseLockView) getView();
        if (view == null) {
            return;
        }

        SharedPreferences prefs = view.getContext().getSharedPreferences("app_lock", Context.MODE_PRIVATE);
        // A missing preferences object or a missing key both count as "not inited".
        boolean isDisguiseInited = prefs != null && prefs.getBoolean("is_disguise_lock_inited", false);
        if (isDisguiseInited) {
            disguiseInitTask = new InitDisguiseLockTask(view.getContext());
            disguiseInitTask.callback = lockingCallback;
            AsyncTaskExecutor.execute(disguiseInitTask, new Void[0]);
        } else {
            initSubscription = new MappedSource<>(
                    new CreatedSource<>(new DisguiseLockLoader(this)),
                    new DisguiseLockResultHandler(this))
                    .workOn(BackgroundSchedulers.io)
                    .deliverOn(MainThreadScheduler.get())
                    .consume(new DisguiseLockEnableCallback(this));
        }
    }

    @Override
    public final void onStop() {
        // The callback is detached before cancelling, so a task that is already finishing can't
        // call back into a stopped presenter.
        if (disguiseInitTask != null) {
            disguiseInitTask.callback = null;
            disguiseInitTask.cancel(true);
            disguiseInitTask = null;
            lockingCallback = null;
        }

        // Only the init subscription belongs to the start/stop cycle. The load and lock
        // subscriptions are left running until onDestroy.
        if (initSubscription != null && !initSubscription.isCancelled()) {
            SubscriptionHandles.cancel(initSubscription);
        }
    }

    @Override
    public final void onDestroy() {
        if (lockSubscription != null && !lockSubscription.isCancelled()) {
            SubscriptionHandles.cancel(lockSubscription);
        }
        if (loadSubscription != null && !loadSubscription.isCancelled()) {
            SubscriptionHandles.cancel(loadSubscription);
        }

        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onItemAdded(AppInfo item) {
        DisguiseLockView view = (DisguiseLockView) getView();
        if (view == null) {
            return;
        }

        // The work runs on a plain new thread. The shown code adds no cancellation for it on stop
        // or destroy.
        new Thread(new androidx.core.content.res.a_2(9, this, item)).start();
    }

    @Override
    public final void onItemRemoved(AppInfo item) {
        DisguiseLockView view = (DisguiseLockView) getView();
        if (view == null) {
            return;
        }

        new Thread(new IndexedRunnable(5, this, item)).start();
    }

    @Override
    public final void onEmpty() {
        // Repeated onEmpty calls replace the earlier lock pipeline rather than running side by
        // side.
        if (lockSubscription != null && !lockSubscription.isCancelled()) {
            SubscriptionHandles.cancel(lockSubscription);
        }

        lockSubscription = new MappedSource<>(
                new CreatedSource<>(new DisguiseLockResultHandler(this)),
                new DisguiseLockEnableCallback(this))
                .workOn(BackgroundSchedulers.io)
                .deliverOn(MainThreadScheduler.get())
                .consume(new IndexedConsumer(this, 7));
    }
}
