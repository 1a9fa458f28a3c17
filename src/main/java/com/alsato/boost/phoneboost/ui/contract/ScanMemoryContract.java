package com.alsato.boost.phoneboost.ui.contract;

import com.alsato.boost.phoneboost.model.RunningApp;

import mvpview.MvpView;
import presenter.ActivityPresenter;

import java.util.List;

/**
 * The memory scan screen: lists the apps running in the background for the user to pick.
 */
public interface ScanMemoryContract {

    interface View extends MvpView {
        void showScanning();

        /**
         * totalMemory is the memory the scan expects to free, as the scan task reports it in
         * onScanComplete.
         */
        void showRunningApps(List<RunningApp> runningApps, long totalMemory, boolean isAppMode);
    }

    interface Presenter extends ActivityPresenter {
        void scan();
    }
}
