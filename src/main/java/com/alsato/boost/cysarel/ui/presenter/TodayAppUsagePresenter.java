/*
 * Loads today's app usage on the io scheduler and passes it to the view on the main thread.
 * Loading starts at attach when usage access is granted. Otherwise the presenter waits and checks
 * again on each resume until access appears. A load still running at pause is disposed and
 * repeated on the next resume.
 */
package com.alsato.boost.cysarel.ui.presenter;

import android.os.Build;

import androidx.annotation.RequiresApi;

import app.cache.Accumulator;

import app.core.AppAdsManager;

import contract.AppUsageView;

import diary.DailyReportScheduler;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

import mvpview.MvpView;


@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class TodayAppUsagePresenter extends BasePresenter {
    public Disposable subscription;
    public boolean waitingForPermission = false;
    private boolean reloadOnResume = false;

    @Override
    public void attachView(MvpView view) {
        // The view must be an AppUsageView, or this cast throws.
        if (!AppAdsManager.hasUsageAccess(((AppUsageView) view).getContext())) {
            waitingForPermission = true;
        } else {
            loadUsageData();
        }
    }

    @Override
    public void onResume() {
        AppUsageView view = (AppUsageView) this.view;
        if (view == null) {
            return;
        }

        if (waitingForPermission && AppAdsManager.hasUsageAccess(view.getContext())) {
            waitingForPermission = false;
            loadUsageData();
        } else if (reloadOnResume) {
            reloadOnResume = false;
            loadUsageData();
        }
    }

    @Override
    public void onPause() {
        // The pending load is dropped on pause, so a result never arrives while the view is
        // paused. A resume reloads if a load was dropped here or it was still waiting for permission.
        if (this.subscription != null && !this.subscription.isDisposed()) {
            reloadOnResume = true;
            this.subscription.dispose();
            this.subscription = null;
        }
    }

    public void loadUsageData() {
        AppUsageView view = (AppUsageView) this.view;
        if (view == null) {
            return;
        }

        // The query runs on the io scheduler and the result is observed on the main thread. The
        // subscription is stored so onPause can cancel it.
        subscription = Maybe.<Accumulator>create(emitter -> {
            Accumulator usage = DailyReportScheduler.getInstance(view.getContext()).getTodayUsage();
            emitter.onSuccess(usage);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new androidx.constraintlayout.core.state.a_2(this, 9));
    }
}
