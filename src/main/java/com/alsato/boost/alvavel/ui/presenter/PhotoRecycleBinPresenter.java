/*
 * Restores recycled photos, or deletes them for good, in background tasks, then reloads the
 * recycle bin listing. Each task success and each clearSelection call pushes a signal into
 * resultSubject. The chain built in attachView maps that signal through RecycledPhotoLoader on the
 * io scheduler and passes the result to RecycledPhotoConsumer on the main thread; errors go to
 * ErrorConsumer. Starting a task first cancels the previous one of the same kind, and onDropView
 * cancels both and disposes the chain.
 */
package com.alsato.boost.alvavel.ui.presenter;

import app.core.Singleton;
import app.alvavel.contract.PhotoRecycleBinView;
import contract.PhotoRecycleBinActions;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import observer.ErrorConsumer;
import observer.RecycledPhotoConsumer;
import observer.RecycledPhotoLoader;
import mvp.BasePresenter;
import app.alvavel.util.RecycledPhotoDeleter;
import app.alvavel.task.EmptyRecycleBinTask;
import app.alvavel.task.RestorePhotosTask;

import com.alsato.boost.alvavel.model.RecycledPhoto;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.Set;

public class PhotoRecycleBinPresenter extends BasePresenter<PhotoRecycleBinView> implements PhotoRecycleBinActions {

    public static final ThLogger logger = ThLogger.forClass(PhotoRecycleBinPresenter.class);

    public RestorePhotosTask restoreTask;
    public Disposable restoreSubscription;

    /**
     * Rebuilt from the view's context on every attachView.
     */
    public RecycledPhotoDeleter binInfo;
    public EmptyRecycleBinTask deleteTask;

    /**
     * Every item is Singleton.INSTANCE, so an item only signals that the listing should be loaded
     * again. While no subscription exists, it is dropped.
     */
    public final PublishSubject<Object> resultSubject = PublishSubject.create();

    public final RestorePhotosTask.RestoreCallback restoreListener = new RecycleBinCallbackImpl(this) {

        @Override
        public void onSuccess(Set<String> paths) {
            // The restored paths are ignored; success only triggers one reload.
            resultSubject.onNext(Singleton.INSTANCE);
        }
    };

    public final EmptyRecycleBinTask.RecycleBinCallback deleteListener = new RecycleBinCallbackImpl(this) {

        @Override
        public void onSuccess(Set<String> paths) {
            resultSubject.onNext(Singleton.INSTANCE);
        }
    };

    @Override
    public final void restorePhotos(HashSet<RecycledPhoto> paths) {
        RestorePhotosTask task = this.restoreTask;
        // A running restore is cancelled and unhooked, so its late success cannot trigger an extra
        // reload.
        if (task != null) {
            task.cancel(true);
            this.restoreTask.callback = null;
        }

        PhotoRecycleBinView view = this.view;
        // Without a view, the old task is still cancelled, but no new one starts.
        if (view == null) {
            return;
        }

        RestorePhotosTask newTask = new RestorePhotosTask(view.getContext(), paths);
        this.restoreTask = newTask;
        newTask.callback = this.restoreListener;
        // The task takes no execution parameters, so an empty Void array is passed.
        AsyncTaskExecutor.execute(newTask, new Void[0]);
    }

    @Override
    public final void showBlocked(HashSet<RecycledPhoto> paths) {
        // Same cancel-then-replace order as restorePhotos, applied to the EmptyRecycleBinTask.
        EmptyRecycleBinTask task = this.deleteTask;
        if (task != null) {
            task.cancel(true);
            this.deleteTask.callback = null;
        }

        PhotoRecycleBinView view = this.view;
        if (view == null) {
            return;
        }

        EmptyRecycleBinTask newTask = new EmptyRecycleBinTask(view.getContext(), paths);
        this.deleteTask = newTask;
        newTask.callback = this.deleteListener;
        AsyncTaskExecutor.execute(newTask, new Void[0]);
    }



    @Override
    public final void clearSelection() {
        // Only pushes a reload signal; no selection state is held in this presenter.
        this.resultSubject.onNext(Singleton.INSTANCE);
    }

    @Override
    public final void onDropView() {
        // Both tasks are cancelled and their callbacks cleared, so a task that finishes after the
        // view is dropped publishes nothing.
        RestorePhotosTask task = this.restoreTask;
        if (task != null) {
            task.cancel(true);
            this.restoreTask.callback = null;
            this.restoreTask = null;
        }

        EmptyRecycleBinTask deleteTask = this.deleteTask;
        if (deleteTask != null) {
            deleteTask.cancel(true);
            this.deleteTask.callback = null;
            this.deleteTask = null;
        }

        Disposable subscription = this.restoreSubscription;
        if (subscription != null && !subscription.isDisposed()) {
            this.restoreSubscription.dispose();
            this.restoreSubscription = null;
        }
    }

    @Override
    public final void attachView(PhotoRecycleBinView view) {
        // Each time a view attaches, the reload chain is built again: signals go to the loader on
        // the io scheduler, and results reach the consumer on the main thread.
        this.binInfo = new RecycledPhotoDeleter(view.getContext());
        RecycledPhotoLoader loader = new RecycledPhotoLoader(this);
        RecycledPhotoConsumer consumer = new RecycledPhotoConsumer(this);
        ErrorConsumer errorConsumer = new ErrorConsumer();
        // The subscription is kept so that onDropView can dispose it.
        this.restoreSubscription = this.resultSubject.observeOn(Schedulers.io()).map(loader)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, errorConsumer);
    }

    /**
     * The task callbacks reach this presenter, and through it the view, with these.
     */
    public abstract static class RecycleBinCallbackImpl implements EmptyRecycleBinTask.RecycleBinCallback, RestorePhotosTask.RestoreCallback {
        public final PhotoRecycleBinPresenter presenter;

        public RecycleBinCallbackImpl(PhotoRecycleBinPresenter presenter) {
            this.presenter = presenter;
        }

        /**
         * Shared by both task callbacks; each subclass above only publishes a reload signal.
         */
        public abstract void onSuccess(Set<String> paths);
    }
}
