/*
 * Presenter for the clipboard screen that turns user actions into background tasks and keeps the
 * list refreshed through one Rx pipeline. attachView builds the pipeline. Each value pushed into
 * subject goes to ClipboardQueryFunction on the io scheduler, and the result goes to
 * ClipboardItemConsumer on the main thread. onStart, showEmpty and every ClipContentChangedEvent
 * from EventBus push into subject, so the list is refreshed after each of them. The copy, edit,
 * delete and clear-all actions each start a task with a shared listener and keep it in a field so
 * onDropView can detach and cancel it.
 */
package com.alsato.boost.clipboardmanager.ui.presenter;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.clipboard2.ClipboardManagerView;
import app.clipboard2.ClipboardPageView;
import app.clipboard.ClipboardMonitor;
import app.clipboard.db.ClipContentManager;
import clipboard.data.ClipContentChangedEvent;
import app.clipboard3.ClipboardItemConsumer;
import app.clipboard3.ClipboardQueryFunction;
import app.clipboard.task.DeleteAllClipTask;
import app.clipboard.task.DeleteClipContentTask;
import app.clipboard.task.EditClipContentTask;
import app.clipboard.task.UseClipContentTask;

import com.alsato.boost.clipboardmanager.model.ClipContent;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;

import mvp.BasePresenter;

import mvpview.MvpView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class ClipboardManagerPresenter extends BasePresenter implements ClipboardManagerView {
    public static final ThLogger log = ThLogger.forClass(ClipboardManagerPresenter.class);
    /**
     * A single shared object that every refresh trigger pushes into subject; only the emission
     * itself matters here.
     */
    public static final Object lock = new Object();
    /**
     * Set in attachView. showEmpty and showContent read it, so attachView must run before either
     * of them.
     */
    public ClipboardMonitor database;
    public Disposable subscription;
    /**
     * A PublishSubject delivers only to current subscribers, so any value pushed before attachView
     * subscribes is lost.
     */
    public final PublishSubject<Object> subject = PublishSubject.create();
    public final DeleteListener deleteListener = new DeleteListener();
    public final DeleteAllClipTask.ClearAllListener clearAllListener = new ClearAllCallback(this);
    public final UpdateListener updateListener = new UpdateListener();
    public final RemoveListener removeListener = new RemoveListener();

    /**
     * Each of these fields holds the latest task of its kind. A new call replaces it, so
     * onDropView can detach and cancel only the most recent one.
     */
    public DeleteClipContentTask deleteTask;
    public DeleteAllClipTask clearAllTask;
    public UseClipContentTask removeTask;
    public EditClipContentTask updateTask;

    @Override
    public final void onCopy(ClipContent content) {
        ClipboardPageView view = (ClipboardPageView) getView();
        // Without a view there is no Context for the task, so the action is dropped.
        if (view == null)
                return;
        removeTask = new UseClipContentTask(view.getContext());
        removeTask.listener = removeListener;
        AsyncTaskExecutor.execute(removeTask, new ClipContent[]{content});
    }

    @Override
    public final void editContent(ClipContent content, String newText) {
        ClipboardPageView view = (ClipboardPageView) getView();
        if (view == null)
                return;
        updateTask = new EditClipContentTask(view.getContext(), content, newText);
        updateTask.listener = updateListener;
        // The clip and the new text go in through the constructor, so the task gets an empty
        // parameter array.
        AsyncTaskExecutor.execute(updateTask, new Void[0]);
    }

    @Override
    public final void clearAll() {
        ClipboardPageView view = (ClipboardPageView) getView();
        if (view == null)
                return;
        // The list is cleared and refreshed before the delete-all task starts, so the screen
        // empties without waiting for it.
        showEmpty();
        clearAllTask = new DeleteAllClipTask(view.getContext());
        clearAllTask.listener = clearAllListener;
        AsyncTaskExecutor.execute(clearAllTask, new Void[0]);
    }

    @Override
    public final void deleteContent(ClipContent content) {
        ClipboardPageView view = (ClipboardPageView) getView();
        if (view == null)
                return;
        deleteTask = new DeleteClipContentTask(view.getContext());
        deleteTask.listener = deleteListener;
        AsyncTaskExecutor.execute(deleteTask, new ClipContent[]{content});
    }

    @Override
    public final void onDropView() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        if (deleteTask != null) {
            // The listener is cleared before cancel so that a task which still completes reports
            // to nobody.
            deleteTask.listener = null;
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (removeTask != null) {
            removeTask.listener = null;
            removeTask.cancel(true);
            removeTask = null;
        }
        if (clearAllTask != null) {
            clearAllTask.listener = null;
            clearAllTask.cancel(true);
            clearAllTask = null;
        }
        if (updateTask != null) {
            updateTask.listener = null;
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    @Override
    public final void onStart() {
        //开sub，单开线程generate数据，table改变的时候，重新generate
        subject.onNext(lock);
        // EventBus throws if the same subscriber registers twice, so repeated onStart calls check
        // first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public final void showEmpty() {
        database.clearClipboard();
        subject.onNext(lock);
    }

    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClipContentChangedEvent(ClipContentChangedEvent event) {
        // Runs on the main thread. Re-emitting makes the pipeline run the query again after the
        // stored clips change.
        subject.onNext(lock);
    }

    /*订阅动作*/
    @Override
    public final void attachView(MvpView view) {
        database = ClipboardMonitor.getInstance(((ClipboardPageView) view).getContext());
        // The query runs off the main thread and the results reach the view on it. The Disposable
        // is kept so onDropView can end the pipeline.
        subscription = subject.observeOn(Schedulers.io())
                .map(new ClipboardQueryFunction(this)::apply)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClipboardItemConsumer(this)::accept);
    }

    // Marks every stored clip as viewed on a background thread
    @Override
    public final void showContent() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase writableDatabase = new ClipContentManager(database.context).database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("isviewed", 1);
                // A null where clause updates every row of clip_content.
                writableDatabase.update("clip_content", values, null, null);
            }
        });
        thread.start();
    }

    /**
     * Listener of the clear-all task: the task shows and hides the "clearing" dialog on this
     * presenter's view.
     */
    public static final class ClearAllCallback implements DeleteAllClipTask.ClearAllListener {
        public final ClipboardManagerPresenter presenter;

        public ClearAllCallback(ClipboardManagerPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
