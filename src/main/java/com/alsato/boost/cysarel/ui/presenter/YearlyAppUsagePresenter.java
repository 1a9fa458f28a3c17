/*
 * Loads the current year's app usage through YearlyUsageEmitter on the io scheduler and passes it
 * to the attached AppUsageView on the main thread. If usage access is missing at attach time,
 * loading waits and access is checked again on each resume. Pausing during a load disposes it and
 * marks it for a reload on the next resume.
 */
package com.alsato.boost.cysarel.ui.presenter;

import android.os.Build;

import androidx.annotation.RequiresApi;

import app.cache.Accumulator;

import app.core.AppAdsManager;

import contract.AppUsageView;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

import mvpview.MvpView;


@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class YearlyAppUsagePresenter extends BasePresenter {
    public Disposable subscription;
    public boolean waitingForPermission = false;
    private boolean reloadOnResume = false;

    @Override
    public void attachView(MvpView view) {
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

        // The dropped-load reload and the permission check are separate tests, and each one may
        // start a load.
        if (reloadOnResume) {
            reloadOnResume = false;
            loadUsageData();
        }

        if (waitingForPermission && AppAdsManager.hasUsageAccess(view.getContext())) {
            waitingForPermission = false;
            loadUsageData();
        }
    }

    @Override
    public void onPause() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
            reloadOnResume = true;
        }
    }

    public void loadUsageData() {
        AppUsageView view = (AppUsageView) this.view;
        if (view == null) {
            return;
        }

        // Stored so onPause can tell whether a load is still running and dispose it.
        subscription = Maybe.create(new YearlyUsageEmitter(view))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Accumulator>() {
                    @Override
                    public void accept(Accumulator usage) throws Exception {
                        // The view is read again when the result arrives, so nothing is shown if
                        // no view is attached by then.
                        AppUsageView usageView = (AppUsageView) YearlyAppUsagePresenter.this.view;
                        if (usageView != null) {
                            usageView.showAppUsage(usage);
                        }
                    }
                });
    }
}
