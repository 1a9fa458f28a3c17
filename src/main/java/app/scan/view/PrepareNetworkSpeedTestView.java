package app.scan.view;

import presenter.ActivityPresenter;

/**
 * Presenter of the screen before the speed test: Wi-Fi state and network info.
 */
public interface PrepareNetworkSpeedTestView extends ActivityPresenter
{
    /**
     * Follows Wi-Fi on/off and connect/disconnect, telling the view the current state first.
     */
    void registerNetworkReceiver();

    void checkLocationPermission();

    /**
     * Asks the trace server for the public address and location.
     */
    void startSpeedProbe();
}
