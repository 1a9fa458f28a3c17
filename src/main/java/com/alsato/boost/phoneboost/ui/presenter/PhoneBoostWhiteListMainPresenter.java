/*
 * Builds the list for the whitelist screen and takes apps off the whitelist. loadWhiteList shows
 * loading, then on a background task turns each stored package name into a RunningApp through the
 * controller. It sorts the result by app name, ignoring case. removeFromWhiteList updates the
 * stored whitelist and then calls loadWhiteList, so the view is redrawn from the stored set.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the boost whitelist with the apps' names, and takes apps off it.
 */
public class PhoneBoostWhiteListMainPresenter extends BasePresenter<PhoneBoostWhiteListContract.MainView>
        implements PhoneBoostWhiteListContract.MainPresenter {
    public static final ThLogger LOG = ThLogger.forClass(PhoneBoostWhiteListMainPresenter.class);

    @Override
    public void loadWhiteList() {
        PhoneBoostWhiteListContract.MainView view = getView();
        if (view == null) {
            return;
        }
        view.showLoading();
        final Context context = view.getContext().getApplicationContext();
        AsyncTaskExecutor.execute(new BackgroundTask<Void, Void, List<RunningApp>>() {
            @Override
            public List<RunningApp> runInBackground(Void... params) {
                PhoneBoostController controller = PhoneBoostController.getInstance(context);
                List<RunningApp> apps = new ArrayList<>();
                // Each stored package name gives exactly one entry, built by the controller.
                for (String packageName : PhoneBoostConfig.getInstance(context).getWhiteList()) {
                    apps.add(controller.getApp(packageName));
                }
                Collections.sort(apps, new Comparator<RunningApp>() {
                    @Override
                    public int compare(RunningApp a, RunningApp b) {
                        // Case is ignored, so the order is "apple", "Banana", "cherry" rather than
                        // capitalised names first.
                        return a.appName.compareToIgnoreCase(b.appName);
                    }
                });
                return apps;
            }

            @Override
            public void onPostRun(List<RunningApp> apps) {
                PhoneBoostWhiteListContract.MainView view = getView();
                // If the view is gone when the load ends, the result is dropped.
                if (view != null) {
                    view.showWhiteListApps(apps);
                }
            }
        });
    }

    @Override
    public void removeFromWhiteList(RunningApp app) {
        PhoneBoostWhiteListContract.MainView view = getView();
        if (view == null) {
            return;
        }
        LOG.logDebugText("Remove from white list: " + app.packageName);
        PhoneBoostConfig.getInstance(view.getContext()).removeFromWhiteList(app.packageName);
        // A full reload instead of removing a single row, which also refreshes the count, the
        // header and the empty state.
        loadWhiteList();
    }
}
