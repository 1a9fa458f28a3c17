package com.alsato.boost.phoneboost.ui.contract;

import com.alsato.boost.phoneboost.model.RunningApp;

import mvpview.MvpView;
import presenter.ActivityPresenter;

import java.util.List;

/**
 * The boosting screen: closes the given apps and shows what was freed.
 */
public interface CleanMemoryContract {

    interface View extends MvpView {
        void showBoosting(int appCount);

        /**
         * killedCount must be 0 or more. The activity saves it and treats a negative value as
         * having no result after recreation.
         */
        void showBoostResult(int killedCount, long freedMemory);
    }

    interface Presenter extends ActivityPresenter {
        /**
         * A null list boosts every app a fresh scan finds.
         */
        void boost(List<RunningApp> runningApps);
    }
}
