package ads.ui;

import presenter.ActivityPresenter;

/**
 * Presenter of the per-app permission screen. showLoading checks that other apps can be seen;
 * showError loads the permissions of the given package in the background.
 */
public interface LoadingView extends ActivityPresenter {

    void showLoading();

    /**
     * Loads the permissions of packageName off the main thread.
     */
    void showError(String packageName);
}
