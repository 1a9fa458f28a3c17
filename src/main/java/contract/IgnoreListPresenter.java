package contract;

import app.antivirus.model.IgnoredApp;

import presenter.ActivityPresenter;

/**
 * Presenter of the antivirus ignore list.
 */
public interface IgnoreListPresenter extends ActivityPresenter {

    /**
     * The app's "remove" button: takes it off the ignore list.
     */
    void handleAppClick(IgnoredApp app);
}
