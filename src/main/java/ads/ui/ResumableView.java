package ads.ui;

import presenter.ActivityPresenter;

/**
 * Presenter of the permission manager's apps tab. onResume checks that other apps can be seen
 * (asking for QUERY_ALL_PACKAGES where needed); onPause loads the apps and their sensitive
 * permissions in the background.
 */
public interface ResumableView extends ActivityPresenter {

    /**
     * May ask for QUERY_ALL_PACKAGES; the result reaches the view through setRefreshing.
     */
    void onResume();

    void onPause();
}
