package com.alsato.boost.alvavel.ui.presenter;

import app.ads.UiCallbackAdapter;
import app.rules.AppSetView;
import app.rules.RuleView;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import model.PhotoGroup;
import model.SimilarPhoto;
import nm.g_2;
import mvp.BasePresenter;
import app.alvavel.task.CleanSimilarPhotosTask;
import app.alvavel.task.FindSimilarPhotosTask;

import vm.c_2;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Scans for similar photo groups and cleans selected photos. Scan and clean results both go
 * through resultSubject to the view.
 */
public class AlvaVelMainPresenter extends BasePresenter<RuleView> implements AppSetView {

    public static final ThLogger logger = ThLogger.forClass(AlvaVelMainPresenter.class);

    public FindSimilarPhotosTask scanTask;
    public CleanSimilarPhotosTask deleteTask;
    public c_2 subscription;
    public List<PhotoGroup> photoGroups;

    public final gn.a_2<ScanResult2> resultSubject = new gn.a_2<>();

    public final CleanSimilarPhotosTask.CleanCallback deleteListener = new CleanSimilarPhotosTask.CleanCallback() {

        @Override
        public void onCompleted(Set<SimilarPhoto> set) {
            ScanResult2 data = new ScanResult2();
            // Passes on the groups from the last scan; the cleaning task is given that same list.
            data.photoGroups = AlvaVelMainPresenter.this.photoGroups;
            data.completed = true;
            resultSubject.a(data);
        }

        @Override
        public void warning(int size, String message) {
            RuleView view = AlvaVelMainPresenter.this.view;
            if (view != null) {
                view.showWarning(size, message);
            }
        }

        @Override
        public void onProgress(int total) {
            RuleView view = AlvaVelMainPresenter.this.view;
            if (view != null) {
                view.showTotal(total);
            }
        }
    };

    public final FindSimilarPhotosTask.FindCallback scanListener = new FindSimilarPhotosTask.FindCallback() {

        @Override
        public void process(int total, int current) {
            RuleView view = AlvaVelMainPresenter.this.view;
            if (view != null) {
                view.showRange(total, current);
            }
        }

        @Override
        public void onCompleted(List<PhotoGroup> groups) {
            // Kept so that a later clean and its result use the groups from this scan.
            AlvaVelMainPresenter.this.photoGroups = groups;
            ScanResult2 data = new ScanResult2();
            data.photoGroups = AlvaVelMainPresenter.this.photoGroups;
            data.completed = true;
            resultSubject.a(data);
        }
    };

    @Override
    public final void showLoaded() {
        RuleView view = this.view;
        if (view == null) {
            return;
        }

        // A new scan replaces the reference to any previous task without cancelling it.
        FindSimilarPhotosTask task = this.scanTask = new FindSimilarPhotosTask(view.getContext());
        this.scanTask.callback = this.scanListener;
        AsyncTaskExecutor.execute(task);
    }

    @Override
    public final void showAppSet(Set<SimilarPhoto> paths) {
        RuleView view = this.view;
        if (view == null) {
            return;
        }

        // Cleaning uses the stored groups, so it assumes a scan has finished; before that,
        // photoGroups is null.
        CleanSimilarPhotosTask task = this.deleteTask = new CleanSimilarPhotosTask(view.getContext(), this.photoGroups, paths);
        this.deleteTask.callback = this.deleteListener;
        AsyncTaskExecutor.execute(this.deleteTask);
    }


    @Override
    public final void onDropView() {
        FindSimilarPhotosTask task = this.scanTask;
        if (task != null) {
            // The callback is cleared before cancelling so a task that is ending cannot call back
            // into a detached view.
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

        c_2 subscription = this.subscription;
        if (subscription != null && !subscription.c()) {
            sm.b.a(this.subscription);
            this.subscription = null;
        }
    }

    @Override
    public final void attachView(RuleView view) {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        g_2 scheduler = fn.a_2.a;
        gn.a_2<ScanResult2> subject = this.resultSubject;
        if (unit == null) {
            throw new NullPointerException("unit is null");
        }
        if (scheduler == null) {
            throw new NullPointerException("scheduler is null");
        }
        // Results pass through an operator that takes a millisecond time unit and a scheduler,
        // then reach the view on om.a_2.a(); the checks above mirror the operator's null checks.
        this.subscription = new xm.h_2<>(subject, unit, scheduler).d(om.a_2.a()).e(new UiCallbackAdapter(this, 22));
    }

    public static final class ScanResult2 {
        public List<PhotoGroup> photoGroups;
        public boolean completed = false;
    }
}
