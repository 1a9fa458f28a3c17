package com.alsato.boost.antivirus.ui.presenter;

import android.os.Handler;
import android.os.Looper;

import app.antivirus2.AppScanTask;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.util2.DeviceUtils;

import contract.AppsScanPresenter;
import contract.AppsScanView;

import mvp.BasePresenter;

/**
 * Scans one app for the single-app scan screen and puts it on the ignore list on request.
 */
public final class AntivirusAppsPresenter extends BasePresenter<AppsScanView> implements AppsScanPresenter {
    public static final ThLogger log = ThLogger.forClass(AntivirusAppsPresenter.class);
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reports the scan of AppScanTask to this presenter; scanStartTime is when it began.
     */
    public static final class ScanListenerImpl implements AppScanTask.ScanListener {
        public final AntivirusAppsPresenter presenter;
        public long scanStartTime;

        public ScanListenerImpl(AntivirusAppsPresenter presenter) {
            this.presenter = presenter;
        }
    }

    @Override
    public void scanApp(String packageName) {
        AppsScanView view = getView();
        // Once the screen is gone there is no view, and no scan is started.
        if (view == null) {
            return;
        }
        // An app that is gone by the time the screen opens needs no scan.
        if (!DeviceUtils.isAppInstalled(view.getContext(), packageName)) {
            view.onAppUninstalled();
            return;
        }
        AppScanTask task = new AppScanTask(view.getContext(), packageName);
        task.listener = new ScanListenerImpl(this);
        AsyncTaskExecutor.execute(task);
    }

    @Override
    public void addIgnoredApp(String packageName) {
        AppsScanView view = getView();
        if (view == null) {
            return;
        }
        AntivirusIgnoreListMainPresenter.addToIgnoreList(view.getContext(), packageName);
        // Shown even when the app was already on the list, since the return value is not checked.
        // The app counts as safe without a rescan.
        view.showSafeResult();
    }

    @Override
    public void onDestroy() {
        // Drops every message and runnable still queued on this presenter's handler.
        handler.removeCallbacksAndMessages(null);
    }
}
