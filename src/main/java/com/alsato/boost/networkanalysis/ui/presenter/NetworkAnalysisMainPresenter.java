/*
 * Loads per-app traffic on a single background thread and hands the result back on the main
 * thread. The result only goes to the view if one is still attached. collect builds one
 * AppNetworkInfo per usage entry from a shared NetworkUsageCollector, which it creates on first
 * use. The list is sorted by total bytes, largest first. onDestroy stops the worker.
 */
package com.alsato.boost.networkanalysis.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.netusage.NetworkUsageCollector;
import app.signature.SignatureKey;
import lib.app.boost.networkanalysis.model.AppNetworkInfo;
import mvp.BasePresenter;
import mvpview.MvpView;

/**
 * Presenter of the network analysis screen: the apps' sent and received bytes over the last 30
 * days, most traffic first, read in the background.
 */
public class NetworkAnalysisMainPresenter extends BasePresenter {
    public static final int DAYS = 30;

    /**
     * A single thread, so repeated loads run one after another in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadAppNetworkInfos() {
        // Without an attached view nothing is loaded and no loading state is shown.
        final AnalysisView view = (AnalysisView) getView();
        if (view == null) {
            return;
        }
        view.showLoading();
        // The application context is passed to the worker so the task does not hold on to the
        // screen.
        final Context context = view.getContext().getApplicationContext();
        executor.execute(() -> {
            final List<AppNetworkInfo> infos = collect(context);
            mainHandler.post(() -> {
                // The view is read again because the screen may have been detached while the
                // worker ran.
                AnalysisView currentView = (AnalysisView) getView();
                if (currentView != null) {
                    currentView.showAppNetworkInfos(infos);
                }
            });
        });
    }

    /**
     * One entry per app with traffic, named by its first package.
     */
    public static List<AppNetworkInfo> collect(Context context) {
        // The shared collector is created only once, under the class lock; the second null check
        // stops two threads from both creating it.
        if (NetworkUsageCollector.instance == null) {
            synchronized (NetworkUsageCollector.class) {
                if (NetworkUsageCollector.instance == null) {
                    NetworkUsageCollector.instance = new NetworkUsageCollector(context);
                }
            }
        }
        ArrayList<AppNetworkInfo> infos = new ArrayList<>();
        for (SignatureKey usage : NetworkUsageCollector.instance.getAppUsage(DAYS)) {
            // Entries with an expiry of 0 or less are skipped and produce no row.
            if (usage.expiry <= 0) {
                continue;
            }
            AppNetworkInfo info = new AppNetworkInfo(usage.getPackageName());
            // If the signatures list is null or empty, the package name is used as the display
            // name.
            info.appName = usage.signatures != null && !usage.signatures.isEmpty()
                    ? usage.signatures.get(0) : usage.getPackageName();
            info.downloadBytes = usage.firstSeen;
            info.uploadBytes = usage.lastModified;
            infos.add(info);
        }
        // Sorts by sent plus received, descending: A with 3 + 2 = 5 and B with 1 + 10 = 11 give
        // the order B, A.
        Collections.sort(infos, (a, b) -> Long.compare(b.uploadBytes + b.downloadBytes, a.uploadBytes + a.downloadBytes));
        return infos;
    }

    @Override
    public void onDestroy() {
        // Interrupts a running collect and drops queued ones. A result already posted to the
        // handler still checks for a view before it is shown.
        executor.shutdownNow();
    }

    /**
     * View of the network analysis screen.
     */
    public interface AnalysisView extends MvpView {
        void showLoading();

        void showAppNetworkInfos(List<AppNetworkInfo> infos);
    }
}
