package app.scan.view;

import presenter.ActivityPresenter;

/**
 * Result-list visibility callbacks on ActivityPresenter; this interface has no state queries.
 */
public interface PrepareNetworkSpeedTestView extends ActivityPresenter
{
    void showNoResult();

    void showResultList();

    void hideResultList();
}
