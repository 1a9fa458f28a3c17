package app.view.contract;

import mvp.ActivityPresenter;

/**
 * View that is told once its data has loaded.
 */
public interface DataLoadView extends ActivityPresenter {
    void onDataLoaded();
}
