package app.view2;

import presenter.ActivityPresenter;

/**
 * Presenter for editing a URL; messages are passed by id.
 */
public interface EditUrlPresenter extends ActivityPresenter {

    void showMessage(String id);
}
