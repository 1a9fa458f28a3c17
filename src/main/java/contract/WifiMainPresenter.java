package contract;

import presenter.ActivityPresenter;

/**
 * Presenter of the Wi-Fi security screen.
 */
public interface WifiMainPresenter extends ActivityPresenter {
    /**
     * Follows Wi-Fi on/off and connect/disconnect, telling the view the current state first.
     */
    void checkWifiState();

    /**
     * Asks for location (needed to read the network name and scan list); the answer arrives in
     * WifiSecurityMainView.onLocationPermissionResult.
     */
    void checkLocationPermission();

    /**
     * Runs the four checks (internet access, authentication, SSL strip, SSL split) on the
     * connected network and stores the outcome.
     */
    void startScan();

    /**
     * Stops following the Wi-Fi state.
     */
    void stopListening();
}
