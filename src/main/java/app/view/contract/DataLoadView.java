/*
 * Presenter-side contract that adds one callback, onDataLoaded, which takes no arguments.
 */
package app.view.contract;

import presenter.ActivityPresenter;

public interface DataLoadView extends ActivityPresenter {
    void onDataLoaded();
}
