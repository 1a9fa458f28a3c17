/*
 * Two view and presenter pairs. MainView and MainPresenter handle the whitelist itself, and
 * AddView and AddPresenter handle the apps that can be added. Each presenter reports loaded lists
 * back through its view's show methods.
 */
package com.alsato.boost.phoneboost.ui.contract;

import com.alsato.boost.phoneboost.model.RunningApp;

import mvpview.MvpView;
import presenter.ActivityPresenter;

import java.util.List;

/**
 * The boost whitelist screens: the list of whitelisted apps, and the list to add apps from.
 */
public interface PhoneBoostWhiteListContract {

    interface MainView extends MvpView {
        void showLoading();

        void showWhiteListApps(List<RunningApp> apps);
    }

    interface MainPresenter extends ActivityPresenter {
        void loadWhiteList();

        void removeFromWhiteList(RunningApp app);
    }

    interface AddView extends MvpView {
        void showLoading();

        void showApps(List<RunningApp> apps);

        /**
         * Called after the app's package has been handed to the whitelist store.
         */
        void showAppAdded(RunningApp app);
    }

    interface AddPresenter extends ActivityPresenter {
        void loadApps();

        void addToWhiteList(RunningApp app);
    }
}
