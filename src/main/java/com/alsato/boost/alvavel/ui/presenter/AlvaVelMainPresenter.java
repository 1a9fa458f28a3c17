/*
 * Runs the similar-photo scan and the deletion as background tasks and relays their progress and
 * results to the attached view. Progress callbacks go straight to the view when one is attached,
 * while each task's completion publishes a ScanResult2 on resultSubject. attachView subscribes to
 * that subject and hands results to the view on the main thread through UiCallbackAdapter.
 * photoGroups is shared: the scan stores it, the clean task receives it, and a finished clean
 * publishes it again. onDropView detaches the callbacks, cancels both tasks and disposes the
 * subscription.
 */
package com.alsato.boost.alvavel.ui.presenter;

import app.ads.UiCallbackAdapter;
import app.alvavel.contract.AlvaVelMainView;
import app.rules.AppSetView;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import photo.recycle.AlvaVel;
import photo.recycle.PhotoGroup;
import mvp.BasePresenter;
import app.alvavel.task.CleanSimilarPhotosTask;
import app.alvavel.task.FindSimilarPhotosTask;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AlvaVelMainPresenter extends BasePresenter<AlvaVelMainView> implements AppSetView {

    public static final ThLogger logger = ThLogger.forClass(AlvaVelMainPresenter.class);
    /**
     * The 300 ms window that attachView passes to throttleLatest.
     */
    public static final long RESULT_INTERVAL = 300L;

    public FindSimilarPhotosTask scanTask;
    public CleanSimilarPhotosTask deleteTask;
    public Disposable subscription;
    /**
     * Null until a scan completes. showAppSet hands it to the clean task, so a clean started
     * before any scan finishes receives null groups.
     */
    public List<PhotoGroup> photoGroups;

    /**
     * A PublishSubject keeps nothing. A result published while no subscription exists, before
     * attachView or after onDropView, is lost.
     */
    public final PublishSubject<ScanResult2> resultSubject = PublishSubject.create();

    public final CleanSimilarPhotosTask.CleanCallback deleteListener = new CleanCallbackImpl(this) {

        @Override
        public void onCompleted(Set<AlvaVel> set) {
            ScanResult2 data = new ScanResult2();
            data.photoGroups = AlvaVelMainPresenter.this.photoGroups;
            data.completed = true;
            resultSubject.onNext(data);
        }

        @Override
        public void warning(int size, String message) {
            // The view is read once into a local, so it cannot turn null between the check and the
            // call.
            AlvaVelMainView view = AlvaVelMainPresenter.this.view;
            if (view != null) {
                view.showWarning(size, message);
            }
        }

        @Override
        public void onProgress(int total) {
            AlvaVelMainView view = AlvaVelMainPresenter.this.view;
            if (view != null) {
                view.showTotal(total);
            }
        }
    };

    public final FindSimilarPhotosTask.FindCallback scanListener = new FindCallbackImpl(this) {

        @Override
        public void process(int total, int current) {
            AlvaVelMainView view = AlvaVelMainPresenter.this.view;
            if (view != null) {
                // The task's total becomes the view's count and current its progress; showRange
                // turns them into a percentage.
                view.showRange(total, current);
            }
        }

        @Override
        public void onCompleted(List<PhotoGroup> groups) {
            // Stored so that a later showAppSet gives these same groups to the clean task.
            AlvaVelMainPresenter.this.photoGroups = groups;
            ScanResult2 data = new ScanResult2();
            data.photoGroups = AlvaVelMainPresenter.this.photoGroups;
            data.completed = true;
            resultSubject.onNext(data);
        }
    };

    @Override
    public final void showLoaded() {
        AlvaVelMainView view = this.view;
        if (view == null) {
            return;
        }

        // Kept in scanTask so onDropView can cancel it. The callback is attached before execution,
        // so no progress report is missed.
        FindSimilarPhotosTask task = this.scanTask = new FindSimilarPhotosTask(view.getContext());
        this.scanTask.callback = this.scanListener;
        AsyncTaskExecutor.execute(task);
    }

    @Override
    public final void showAppSet(Set<AlvaVel> paths) {
        AlvaVelMainView view = this.view;
        if (view == null) {
            return;
        }

        // Relies on photoGroups from a finished scan; paths is the set passed in by the caller.
        CleanSimilarPhotosTask task = this.deleteTask = new CleanSimilarPhotosTask(view.getContext(), this.photoGroups, paths);
        this.deleteTask.callback = this.deleteListener;
        AsyncTaskExecutor.execute(this.deleteTask);
    }


    @Override
    public final void onDropView() {
        FindSimilarPhotosTask task = this.scanTask;
        if (task != null) {
            // The callback is cleared before cancel, so a task still running can neither reach a
            // dropped view nor publish more results.
            task.callback = null;
            task.cancel(true);
            this.scanTask = null;
        }

        CleanSimilarPhotosTask deleteTask = this.deleteTask;
        if (deleteTask != null) {
            deleteTask.callback = null;
            deleteTask.cancel(true);
            this.deleteTask = null;
        }

        Disposable subscription = this.subscription;
        if (subscription != null && !subscription.isDisposed()) {
            this.subscription.dispose();
            this.subscription = null;
        }
    }

    @Override
    public final void attachView(AlvaVelMainView view) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.computation();
        PublishSubject<ScanResult2> subject = this.resultSubject;
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // Results are throttled to at most one per RESULT_INTERVAL ms (the latest one is kept),
        // then reach the view on the main thread.
        this.subscription = subject.throttleLatest(RESULT_INTERVAL, unit, scheduler, true)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new UiCallbackAdapter(this, 22));
    }

    /**
     * The task callbacks reach this presenter through these, for its view and result stream.
     */
    public abstract static class FindCallbackImpl implements FindSimilarPhotosTask.FindCallback {
        public final AlvaVelMainPresenter presenter;

        public FindCallbackImpl(AlvaVelMainPresenter presenter) {
            this.presenter = presenter;
        }

        public abstract void process(int total, int current);

        public abstract void onCompleted(List<PhotoGroup> groups);
    }

    public abstract static class CleanCallbackImpl implements CleanSimilarPhotosTask.CleanCallback {
        public final AlvaVelMainPresenter presenter;

        public CleanCallbackImpl(AlvaVelMainPresenter presenter) {
            this.presenter = presenter;
        }

        public abstract void onCompleted(Set<AlvaVel> set);

        public abstract void warning(int size, String message);

        public abstract void onProgress(int total);
    }

    /**
     * One result message. Both producers set completed to true and carry the current photoGroups.
     */
    public static final class ScanResult2 {
        public List<PhotoGroup> photoGroups;
        public boolean completed = false;
    }
}
