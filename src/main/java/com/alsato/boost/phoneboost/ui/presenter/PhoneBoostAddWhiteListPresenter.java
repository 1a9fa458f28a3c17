/*
 * Lists the user apps that are not already whitelisted and adds one app at a time to the
 * whitelist. loadApps shows the loading state, reads the stored whitelist and the user apps in a
 * background task, and hands the filtered list to the view. addToWhiteList stores the package on
 * the calling thread and then tells the view, without reloading the list.
 */
package com.alsato.boost.phoneboost.ui.presenter;

import android.content.Context;

import com.alsato.boost.phoneboost.PhoneBoostConfig;
import com.alsato.boost.phoneboost.business.PhoneBoostController;
import com.alsato.boost.phoneboost.model.RunningApp;
import com.alsato.boost.phoneboost.ui.contract.PhoneBoostWhiteListContract;

import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import asynctask.BackgroundTask;
import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the user apps not yet in the boost whitelist, and puts the picked ones on it.
 */
public class PhoneBoostAddWhiteListPresenter extends BasePresenter<PhoneBoostWhiteListContract.AddView>
        implements PhoneBoostWhiteListContract.AddPresenter {
    public static final ThLogger LOG = ThLogger.forClass(PhoneBoostAddWhiteListPresenter.class);

    @Override
    public void loadApps() {
        PhoneBoostWhiteListContract.AddView view = getView();
        if (view == null) {
            return;
        }
        view.showLoading();
        // Only the application context goes into the task, so it holds no reference to the
        // activity.
        final Context context = view.getContext().getApplicationContext();
        AsyncTaskExecutor.execute(new BackgroundTask<Void, Void, List<RunningApp>>() {
            @Override
            public List<RunningApp> runInBackground(Void... params) {
                Set<String> whiteList = PhoneBoostConfig.getInstance(context).getWhiteList();
                List<RunningApp> apps = new ArrayList<>();
                for (RunningApp app : PhoneBoostController.getInstance(context).getUserApps()) {
                    // Matched by package name. For example, with whitelist {a, c} and user apps a,
                    // b and c, only b is listed.
                    if (!whiteList.contains(app.packageName)) {
                        apps.add(app);
                    }
                }
                return apps;
            }

            @Override
            public void onPostRun(List<RunningApp> apps) {
                PhoneBoostWhiteListContract.AddView view = getView();
                // The view may have been dropped while the task ran; then the result is discarded.
                if (view != null) {
                    view.showApps(apps);
                }
            }
        });
    }

    @Override
    public void addToWhiteList(RunningApp app) {
        PhoneBoostWhiteListContract.AddView view = getView();
        if (view == null) {
            return;
        }
        LOG.logDebugText("Add to white list: " + app.packageName);
        // Called before showAppAdded, so the row disappears only after the package has been handed
        // to the config.
        PhoneBoostConfig.getInstance(view.getContext()).addToWhiteList(app.packageName);
        view.showAppAdded(app);
    }
}
