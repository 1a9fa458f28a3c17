/*
 * Runs the recycle-bin screen's two background jobs and keeps its file list in step with them.
 * showCleanableItems starts a RestoreFilesTask and deleteItems starts an EmptyRecycleBinTask, and
 * each first cancels the task of its kind that came before. attachView must run first: it builds
 * the FileRecycler and subscribes to subject, so each later emission is mapped by a
 * RecycledFilesLoader on the io scheduler and handed to a RecycledFilesConsumer on the main
 * thread, with errors going to an ErrorConsumer. showEmptyState is what emits, and a finished
 * restore calls it to reload the list. onDestroy cancels both tasks and disposes the subscription.
 */
package com.alsato.boost.whatsappcleaner.ui.presenter;

import app.core.Singleton;

import whatsappclean.FileRecycler;

import app.task.EmptyRecycleBinTask;
import task.RestoreFilesTask;

import mvpview.MvpView;

import java.util.HashSet;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;

import app.cleaner.view.FileCleanView;
import app.cleaner.view.JunkScanView;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import observer.ErrorConsumer;
import reload.RecycledFilesConsumer;
import reload.RecycledFilesLoader;

public class FileRecycleBinPresenter extends BasePresenter implements JunkScanView {
    public static final ThLogger LOG = ThLogger.forClass(FileRecycleBinPresenter.class);
    public FileRecycler recycleBinManager;
    public EmptyRecycleBinTask cleanTask;
    public RestoreFilesTask restoreTask;
    /**
     * Carries the reload signal; a PublishSubject replays nothing, so an emission made before
     * attachView subscribes is lost.
     */
    public final PublishSubject<Object> subject = PublishSubject.create();
    /**
     * Kept so onDestroy can dispose the pipeline; it stays null until attachView runs.
     */
    public Disposable subscription;

    @Override
    public final void showCleanableItems(HashSet files) {
        // A restore still in flight is cancelled and loses its listener before a new one starts,
        // so the replaced task no longer holds restoreCallback; this happens even when the view
        // turns out to be gone below.
        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask.listener = null;
        }
        FileCleanView view = (FileCleanView) getView();
        if (view == null) {
            return;
        }
        // The task gets the view's context and the chosen files as received; it takes no execute
        // parameters, hence the empty Void array.
        restoreTask = new RestoreFilesTask(view.getContext(), files);
        restoreTask.listener = restoreCallback;
        AsyncTaskExecutor.execute(restoreTask, new Void[0]);
    }


    public final RestoreFilesTask.RestoreListener restoreCallback = new RestoreFilesTask.RestoreListener() {
        @Override
        public void onTaskStart(int total, String taskId) {
            FileCleanView cleanView = (FileCleanView) getView();
            if (cleanView == null) {
                return;
            }
            // Opens the restore progress dialog.
            cleanView.showError(total, taskId);
        }

        @Override
        public void onTaskProgress(int processed) {
            FileCleanView cleanView = (FileCleanView) getView();
            if (cleanView == null) {
                return;
            }
            cleanView.showCount(processed);
        }

        @Override
        public void onTaskResult(int restoredCount) {
            FileCleanView cleanView = (FileCleanView) getView();
            if (cleanView == null) {
                return;
            }
            // Closes the restore progress dialog.
            cleanView.showEmptyState();
            // After the view closes its dialog, this emits on subject so the bin list reloads
            // through the pipeline from attachView; with the view detached, neither step runs.
            showEmptyState();
        }
    };

    @Override
    public final void deleteItems(HashSet files) {
        // Same replace-and-cancel rule as a restore, applied to cleanTask and cleanCallback.
        if (cleanTask != null) {
            cleanTask.cancel(true);
            cleanTask.listener = null;
        }
        FileCleanView view = (FileCleanView) getView();
        if (view == null) {
            return;
        }
        cleanTask = new EmptyRecycleBinTask(view.getContext(), files);
        cleanTask.listener = cleanCallback;
        AsyncTaskExecutor.execute(cleanTask, new Void[0]);
    }

    public final EmptyRecycleBinTask.RecycleBinListener cleanCallback = new EmptyTaskListener(this);

    /**
     * The empty-bin task reaches the view through this listener's presenter.
     */
    public static final class EmptyTaskListener implements EmptyRecycleBinTask.RecycleBinListener {
        public final FileRecycleBinPresenter presenter;

        public EmptyTaskListener(FileRecycleBinPresenter presenter) {
            this.presenter = presenter;
        }
    }

    @Override
    public final void onDestroy() {
        // Both tasks are torn down as when replaced, and the fields are cleared so a repeated
        // onDestroy skips them.
        if (cleanTask != null) {
            cleanTask.cancel(true);
            cleanTask.listener = null;
            cleanTask = null;
        }
        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask.listener = null;
            restoreTask = null;
        }
        // The isDisposed check avoids a second dispose, and clearing the field lets a later
        // onDestroy pass straight through.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    @Override
    public final void showEmptyState() {
        // Singleton.INSTANCE is the emitted item; each call makes one pass through the
        // load-and-deliver pipeline while a subscription is live.
        final Singleton singleton = Singleton.INSTANCE;
        subject.onNext(singleton);
    }

    @Override
    public final void attachView(MvpView view) {
        // The view must be a FileCleanView, as the cast throws for any other MvpView; a new
        // FileRecycler is built from its context on every attach.
        recycleBinManager = new FileRecycler(((FileCleanView) view).getContext());

        RecycledFilesLoader onSubscribe = new RecycledFilesLoader(this);
        RecycledFilesConsumer onEmpty = new RecycledFilesConsumer(this);
        ErrorConsumer onComplete = new ErrorConsumer();
        // The first observeOn moves the loader's work onto the io scheduler, and the second brings
        // its result back to the main thread, where the consumer runs.
        subscription = subject.observeOn(Schedulers.io()).map(onSubscribe)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(onEmpty, onComplete);
    }
}
