package com.alsato.boost.telsara.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import garriren.CleanupPresenter;
import garriren.CleanupView;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import event.NotificationCleanCompleteEvent;
import app.telsara.listener2.TelsaRaCompleteConsumer;
import app.telsara.listener2.TelsaRaConsumer;
import mvp.BasePresenter;
import mvpview.MvpView;
import app.telsara.TelsaRaManager;
import app.telsara.TelsaRaTask;
import app.notification2.NotificationManager2;
import org.greenrobot.eventbus.ThreadMode;
import uo.j_2;

/**
 * Presenter for the notification clean list; pushes query results and removal outcomes through two
 * subjects that are subscribed in onEnter.
 */
public class TelsaRaMainPresenter extends BasePresenter implements CleanupPresenter
{
    public static final ThLogger LOG = ThLogger.forClass(TelsaRaMainPresenter.class);

    public final gn.a_2<Cursor> cursorSubject = new gn.a_2<>();
    public final gn.a_2<Boolean> booleanSubject = new gn.a_2<>();
    public vm.c_2 cursorSubscription;
    public vm.c_2 booleanSubscription;

    //通知数据加载器
    public NotificationManager2 dataLoader;
    public final TaskCallback taskCallback = new TaskCallback();

    @Override
    public final void showScanning()
    {
        // Requires onEnter to have run first, since dataLoader is only created there; does nothing
        // if no view is attached.
        LOG.logDebugText("==> loadJunkNotifications");
        CleanupView view = (CleanupView) getView();
        if (view == null)
        {
            return;
        }
        // Each call issues a fresh query, and the cursor is handed to the cursor subject rather
        // than to the view directly.
        Cursor cursor = dataLoader.queryNotifications();
        cursorSubject.a(cursor);
    }

    @Override
    public final void showProgress(int id)
    {
        CleanupView view = (CleanupView) getView();
        if (view == null)
        {
            return;
        }
        // Removes the single notification with this id and publishes the returned result to the
        // boolean subject.
        Boolean successful = TelsaRaManager.getInstance(view.getContext()).removeNotification(id, false);
        booleanSubject.a(successful);
    }

    @Override
    public final void onDropView()
    {
        if (cursorSubscription != null && !cursorSubscription.c())
        {
            cursorSubscription.getClass();
            sm.b.a(cursorSubscription);
        }
        if (booleanSubscription != null && !booleanSubscription.c())
        {
            booleanSubscription.getClass();
            sm.b.a(booleanSubscription);
        }
    }

    @Override
    public final void onStart()
    {
        // Loads the list on every start, so it is refreshed after returning from another screen.
        showScanning();
        if (!uo.b.b().e(this))
        {
            uo.b.b().j(this);
        }
    }

    @Override
    public final void onStop()
    {
        uo.b.b().l(this);
    }

    /**
     * Delivered on the main thread; a finished clean re-runs the query so the list drops cleaned
     * entries.
     */
    @j_2(threadMode = ThreadMode.MAIN)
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
        // Must be created before any showScanning call, which dereferences it.
        dataLoader = new NotificationManager2(context);
        nm.g_2 scheduler1 = fn.a_2.b;
        // Each subscription is kept in a field so unsubscribeAll can release it.
        cursorSubscription = cursorSubject.g(scheduler1).d(om.a_2.a()).e(new TelsaRaConsumer(this));
        nm.g_2 scheduler2 = fn.a_2.c;
        booleanSubscription = booleanSubject.g(scheduler2).d(om.a_2.a()).e(new TelsaRaCompleteConsumer(this));
    }

    @Override
    public final void hideScanning()
    {
        CleanupView view = (CleanupView) getView();
        if (view == null)
        {
            return;
        }
        // The clean runs asynchronously, so the preference below is written before the task
        // finishes.
        TelsaRaTask task = new TelsaRaTask(view.getContext());
        task.listener = taskCallback;
        AsyncTaskExecutor.execute(task, new Void[0]);
        Context context = view.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("notification_clean", 0);
        // Guards against a null preferences object; when it is null, the flag is simply not
        // written.
        SharedPreferences.Editor editor = sharedPreferences == null ? null : sharedPreferences.edit();
        if (editor != null)
        {
            editor.putBoolean("show_open_success_in_list", false);
            editor.apply();
        }
    }

    private static class TaskCallback extends TelsaRaTask.Listener
    {
    }
}
