package com.alsato.boost.alvavel.ui.presenter;

import app.core.Singleton;
import app.rules.PackageListView;
import contract.PhotoRecycleBinActions;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import nm.g_2;
import observer.ErrorConsumer;
import observer.RecycledPhotoConsumer;
import observer.RecycledPhotoLoader;
import mvp.BasePresenter;
import app.alvavel.util.RecycledPhotoDeleter;
import task.DeleteRecycledPhotosTask;
import app.alvavel.task.EmptyRecycleBinTask;

import vm.c_2;

import xm.f_2;

import java.util.HashSet;
import java.util.Set;

/**
 * Restores or deletes photos in the recycle bin. Every finished task, and any call to
 * clearSelection, pushes a signal into resultSubject, which makes the list reload.
 */
public class PhotoRecycleBinPresenter extends BasePresenter<PackageListView> implements PhotoRecycleBinActions {

    public static final ThLogger logger = ThLogger.forClass(PhotoRecycleBinPresenter.class);

    public EmptyRecycleBinTask restoreTask;
    public c_2 restoreSubscription;

    public RecycledPhotoDeleter binInfo;
    public DeleteRecycledPhotosTask deleteTask;

    public final gn.a_2<Object> resultSubject = new gn.a_2<>();

    public final EmptyRecycleBinTask.RecycleBinCallback restoreListener = new EmptyRecycleBinTask.RecycleBinCallback() {

        @Override
        public void onSuccess(Set<String> paths) {
            // Only a signal is pushed; the set of paths is not used, because the reload reads the
            // bin again.
            resultSubject.a(Singleton.INSTANCE);
        }
    };

    public final DeleteRecycledPhotosTask.DeleteCallback deleteListener = new DeleteRecycledPhotosTask.DeleteCallback() {

        @Override
        public void onSuccess(Set<String> paths) {
            resultSubject.a(Singleton.INSTANCE);
        }
    };

    @Override
    public final void showSelected(HashSet<String> paths) {
        // Cancels a restore that is still running and clears its callback, so a stale task cannot
        // trigger a reload after the newer one starts.
        EmptyRecycleBinTask task = this.restoreTask;
        if (task != null) {
            task.cancel(true);
            this.restoreTask.callback = null;
        }

        PackageListView view = this.view;
        // With no attached view there is no context, so nothing is started.
        if (view == null) {
            return;
        }

        EmptyRecycleBinTask newTask = new EmptyRecycleBinTask(view.getContext(), paths);
        this.restoreTask = newTask;
        newTask.callback = this.restoreListener;
        AsyncTaskExecutor.execute(newTask, new Void[0]);
    }

    @Override
    public final void showBlocked(HashSet<String> paths) {
        DeleteRecycledPhotosTask task = this.deleteTask;
        if (task != null) {
            task.cancel(true);
            this.deleteTask.callback = null;
        }

        PackageListView view = this.view;
        if (view == null) {
            return;
        }

        DeleteRecycledPhotosTask newTask = new DeleteRecycledPhotosTask(view.getContext(), paths);
        this.deleteTask = newTask;
        newTask.callback = this.deleteListener;
        AsyncTaskExecutor.execute(newTask, new Void[0]);
    }



    @Override
    public final void clearSelection() {
        this.resultSubject.a(Singleton.INSTANCE);
    }

    /**
     * Cancels both tasks and ends the reload subscription so no callbacks reach a detached view.
     */
    @Override
    public final void onDropView() {
        EmptyRecycleBinTask task = this.restoreTask;
        if (task != null) {
            task.cancel(true);
            this.restoreTask.callback = null;
            this.restoreTask = null;
        }

        DeleteRecycledPhotosTask deleteTask = this.deleteTask;
        if (deleteTask != null) {
            deleteTask.cancel(true);
            this.deleteTask.callback = null;
            this.deleteTask = null;
        }

        c_2 subscription = this.restoreSubscription;
        if (subscription != null && !subscription.c()) {
            sm.b.a(this.restoreSubscription);
            this.restoreSubscription = null;
        }
    }

    @Override
    public final void attachView(PackageListView view) {
        // Each time a view attaches, the reload chain is built again: signals go to the loader on
        // another scheduler, and results reach the consumer on the scheduler from om.a_2.a().
        this.binInfo = new RecycledPhotoDeleter(view.getContext());
        g_2 scheduler = fn.a_2.c;
        f_2 observeOnScheduler = this.resultSubject.d(scheduler);
        RecycledPhotoLoader loader = new RecycledPhotoLoader(this);
        nm.c_2 observable = new xm.e_2<>(observeOnScheduler, loader).d(om.a_2.a());
        RecycledPhotoConsumer consumer = new RecycledPhotoConsumer(this);
        ErrorConsumer errorConsumer = new ErrorConsumer();
        c_2 observer = new c_2<>(consumer, errorConsumer);
        observable.c(observer);
        this.restoreSubscription = observer;
    }
}
