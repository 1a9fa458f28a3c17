package com.alsato.boost.whatsappcleaner.ui.presenter;

import app.core.Singleton;

import recyclebin.RecycleBinManager;

import app.task.EmptyRecycleBinTask;
import task.RestoreFilesTask;

import mvpview.MvpView;

import java.util.HashSet;

import rx.RxObservable;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;

import app.cleaner.view.FileCleanView;
import app.cleaner.view.JunkScanView;

import mvp.BasePresenter;

import subject.ClipSubject;

import schedulers.SchedulerFactory;

import operators.MappedObservable;
import operators.ScheduledObservable;

import mainthread.MainThreadScheduler;

import observers.CallbackObserver;

import disposables.DisposeUtils;

import reload.ErrorConsumer;
import reload.RecycledFilesConsumer;
import reload.RecycledFilesLoader;

/**
 * Presenter for the recycle bin screen. A restore or empty run is followed by a reload of the
 * recycled file list, which is pushed through the subject and observed on the main thread.
 */
public class FileRecycleBinPresenter extends BasePresenter implements JunkScanView {
    public static final ThLogger LOG = ThLogger.forClass(FileRecycleBinPresenter.class);
    public RecycleBinManager recycleBinManager;
    public EmptyRecycleBinTask cleanTask;
    public RestoreFilesTask restoreTask;
    public final ClipSubject<Object> subject = new ClipSubject<>();
    public CallbackObserver subscription;

    @Override
    public final void showCleanableItems(HashSet files) {
        // Only one restore runs at a time. The previous one is cancelled and its listener is
        // cleared, so a late callback cannot reach the view.
        if (restoreTask != null) {
            restoreTask.cancel(true);
            restoreTask.listener = null;
        }
        FileCleanView view = (FileCleanView) getView();
        if (view == null) {
            return;
        }
        // The task is only built while a view is attached, because it needs the view's context.
        restoreTask = new RestoreFilesTask(view.getContext(), files);
        restoreTask.listener = restoreCallback;
        AsyncTaskExecutor.execute(restoreTask, new Void[0]);
    }


    public final RestoreFilesTask.RestoreListener restoreCallback = new RestoreFilesTask.RestoreListener() {
        @Override
        public void onTaskStart() {
            FileCleanView cleanView = (FileCleanView) getView();
            if (cleanView == null) {
                return;
            }
            cleanView.showProgress();
        }

        @Override
        public void onTaskResult(long cleanedSize) {
            FileCleanView cleanView = (FileCleanView) getView();
            if (cleanView == null) {
                return;
            }
            cleanView.hideProgress();
            // This cast truncates sizes above Integer.MAX_VALUE bytes, about 2 GB.
            int cleanSize = (int) cleanedSize;
            cleanView.showResult(cleanSize);
            // A restore changes what is in the bin, so the list is reloaded.
            showEmptyState();
        }
    };

    @Override
    public final void showSelectedItems(HashSet files) {
        // This uses the same replace-and-cancel rule as the restore task, applied here to the
        // empty-bin task.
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

    public final EmptyRecycleBinTask.RecycleBinListener cleanCallback = new EmptyRecycleBinTask.RecycleBinListener() {

        @Override
        public void onTaskStart(int totalSize) {
            FileCleanView cleanView = (FileCleanView) getView();
            if (cleanView == null) {
                return;
            }
            cleanView.showProgress();
        }

        @Override
        public void onTaskRunning(int size) {
            FileCleanView cleanView = (FileCleanView) getView();
            if (cleanView == null) {
                return;
            }
            cleanView.showFileDeleting();
        }

        @Override
        public void onTaskResult(long cleanedSize) {
            FileCleanView cleanView = (FileCleanView) getView();
            if (cleanView == null) {
                return;
            }
            cleanView.hideProgress();
            // The same int truncation applies here as for restore.
            int cleanSize = (int) cleanedSize;
            cleanView.showResult(cleanSize);
            showEmptyState();
        }
    };

    @Override
    public final void onDestroy() {
        // Each listener is cleared after cancelling, so a task that is already finishing cannot
        // call back into a destroyed presenter.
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
        // Disposing the subscription stops reloads that are still in flight from delivering to the
        // view after destroy.
        if (subscription != null && !subscription.isDisposed()) {
            DisposeUtils.dispose(subscription);
            subscription = null;
        }
    }

    @Override
    public final void showEmptyState() {
        // The emitted value itself is ignored. Each emission only triggers one reload through the
        // chain built in attachView.
        final Singleton singleton = Singleton.INSTANCE;
        subject.onNext(singleton);
    }

    @Override
    public final void attachView(MvpView view) {
        // The manager is created here because it needs the view's context. This must happen before
        // any reload is triggered.
        recycleBinManager = new RecycleBinManager(((FileCleanView) view).getContext());

        // Loading runs on the background scheduler and results switch back to the main thread.
        // This order keeps database work off the UI thread.
        ScheduledObservable observableCreate = subject.observeOn(SchedulerFactory.BACKGROUND);
        RecycledFilesLoader onSubscribe = new RecycledFilesLoader(this);
        RxObservable observable = new MappedObservable<>(observableCreate, onSubscribe)
                .observeOn(MainThreadScheduler.get());
        RecycledFilesConsumer onEmpty = new RecycledFilesConsumer(this);
        ErrorConsumer onComplete = new ErrorConsumer();
        CallbackObserver subscriber = new CallbackObserver<>(onEmpty, onComplete);
        observable.subscribe(subscriber);
        // The subscription is kept so onDestroy can dispose it. Calling attachView again replaces
        // it without disposing the old one.
        subscription = subscriber;
    }
}
