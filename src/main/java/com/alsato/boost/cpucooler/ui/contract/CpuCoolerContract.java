package com.alsato.boost.cpucooler.ui.contract;

import com.alsato.boost.phoneboost.model.RunningApp;

import mvpview.MvpView;
import presenter.ActivityPresenter;

import java.util.List;

/**
 * CPU cooler: measures the CPU load, lists the background apps that add to it, and closes them.
 */
public interface CpuCoolerContract {

    interface View extends MvpView {
        /**
         * cpuUsage is 0 to 100, or -1 when the system does not let the app read the CPU times.
         */
        void showScanResult(float cpuUsage, List<RunningApp> runningApps);

        /**
         * closedCount is the number of apps the boost reported as killed.
         */
        void showCoolResult(int closedCount);
    }

    interface Presenter extends ActivityPresenter {
        void scan();

        /**
         * runningApps are the apps the user left ticked on the scan result.
         */
        void cool(List<RunningApp> runningApps);
    }
}
