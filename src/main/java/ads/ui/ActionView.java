package ads.ui;

import presenter.ActivityPresenter;

/**
 * Presenter of the sensitive-permission tab. refresh checks that other apps can be seen; clear
 * loads the permission groups with their apps in the background.
 */
public interface ActionView extends ActivityPresenter {

    /**
     * The answer goes to the view's setRefreshing, where true starts the load.
     */
    void refresh();

    void clear();
}
