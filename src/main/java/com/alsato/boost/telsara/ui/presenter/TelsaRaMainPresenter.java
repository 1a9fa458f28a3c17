/*
 * Presenter for a notification-cleanup screen that loads the notification list, removes single
 * notifications and starts a cleanup task. attachView must run first, because it creates the data
 * loader and subscribes the two subjects. showScanning and showProgress push their results into
 * those subjects, and consumers built with this presenter receive them on the main thread. onStart
 * reloads and registers with EventBus, so a NotificationCleanCompleteEvent triggers another
 * reload. onStop unregisters, and onDropView disposes both subscriptions. Each action returns
 * early when no view is attached.
 */
package com.alsato.boost.telsara.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import garriren.ScanView2;
import garriren.CleanupView;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import events.NotificationCleanCompleteEvent;
import app.telsara.listener2.TelsaRaCompleteConsumer;
import app.telsara.listener2.TelsaRaConsumer;
import mvp.BasePresenter;
import mvpview.MvpView;
import app.telsara.TelsaRaManager;
import app.telsara.TelsaRaTask;
import app.notification2.NotificationManager2;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class TelsaRaMainPresenter extends BasePresenter implements ScanView2
{
    public static final ThLogger LOG = ThLogger.forClass(TelsaRaMainPresenter.class);

    /**
     * Passes each notification cursor from showScanning to the subscriber set up in attachView.
     */
    public final PublishSubject<Cursor> cursorSubject = PublishSubject.create();
    /**
     * Passes each removal result from showProgress to its subscriber.
     */
    public final PublishSubject<Boolean> booleanSubject = PublishSubject.create();
    public Disposable cursorSubscription;
    public Disposable booleanSubscription;

    //通知数据加载器
    public NotificationManager2 dataLoader;
    /**
     * One shared listener handed to every task started by hideScanning. It keeps a reference back
     * to this presenter.
     */
    public final TaskCallback taskCallback = new TaskCallback();

    @Override
    public final void showScanning()
    {
        LOG.logDebugText("==> loadJunkNotifications");
        CleanupView view = (CleanupView) getView();
        if (view == null)
        {
            return;
        }
        // The query runs on the calling thread; only delivery of the cursor moves to other
        // threads. dataLoader is set in attachView, so this relies on attachView having run.
        Cursor cursor = dataLoader.queryNotifications();
        cursorSubject.onNext(cursor);
    }

    @Override
    public final void showProgress(int id)
    {
        CleanupView view = (CleanupView) getView();
        if (view == null)
        {
            return;
        }
        // The removal runs synchronously here, with false as its second argument, and its Boolean
        // result is published unchanged.
        Boolean successful = TelsaRaManager.getInstance(view.getContext()).removeNotification(id, false);
        booleanSubject.onNext(successful);
    }

    @Override
    public final void onDropView()
    {
        // Each subscription is disposed only if it exists and is still live, so a repeated call,
        // or a call before attachView, does nothing.
        if (cursorSubscription != null && !cursorSubscription.isDisposed())
        {
            cursorSubscription.getClass();
            cursorSubscription.dispose();
        }
        if (booleanSubscription != null && !booleanSubscription.isDisposed())
        {
            booleanSubscription.getClass();
            booleanSubscription.dispose();
        }
    }

    @Override
    public final void onStart()
    {
        showScanning();
        // The check avoids registering twice, which EventBus rejects with an exception, when
        // onStart runs again without an onStop in between.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onStop()
    {
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread once a cleanup finishes, and reloading lets
     * the list show the removed notifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelsaRaComplete(NotificationCleanCompleteEvent event)
    {
        LOG.logDebugText("Receive Notification MireRia Event");
        showScanning();
    }

    @Override
    public final void attachView(MvpView view)
    {
        CleanupView cleanupView = (CleanupView) view;
        Context context = cleanupView.getContext();
        dataLoader = new NotificationManager2(context);
        Scheduler scheduler1 = Schedulers.computation();
        // Each subscription is kept in a field so unsubscribeAll can release it. The subjects are
        // subscribed at once (observeOn, not subscribeOn), so a result published right after
        // attachView, as onStart does, is not lost.
        cursorSubscription = cursorSubject.observeOn(scheduler1).observeOn(AndroidSchedulers.mainThread()).subscribe(new TelsaRaConsumer(this)::accept);
        // The removal result hops to an io thread and then to the main thread before its consumer
        // runs.
        Scheduler scheduler2 = Schedulers.io();
        booleanSubscription = booleanSubject.observeOn(scheduler2).observeOn(AndroidSchedulers.mainThread()).subscribe(new TelsaRaCompleteConsumer(this)::accept);
    }

    @Override
    public final void hideScanning()
    {
        CleanupView view = (CleanupView) getView();
        if (view == null)
        {
            return;
        }
        // The task runs asynchronously through AsyncTaskExecutor, and the preference write below
        // happens at once, without waiting for it.
        TelsaRaTask task = new TelsaRaTask(view.getContext());
        task.listener = taskCallback;
        AsyncTaskExecutor.execute(task, new Void[0]);
        Context context = view.getContext();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = context.getSharedPreferences("notification_clean", 0);
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null)
        {
            // apply commits in memory at once and writes to disk in the background.
            editor.putBoolean("show_open_success_in_list", false);
            editor.apply();
        }
    }

    public class TaskCallback implements TelsaRaTask.Listener
    {
        public final TelsaRaMainPresenter presenter = TelsaRaMainPresenter.this;
    }
}
