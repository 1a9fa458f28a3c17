package contract;

import app.wifi.scan.OptionalText;
import mvpview.MvpView;

/**
 * View of the Wi-Fi security screen. Each check result is an OptionalText: state 0 is safe,
 * otherwise text names the risk. All calls arrive on the main thread.
 */
public interface WifiSecurityMainView extends MvpView {
    /**
     * When granted is false, the network name and scan list cannot be read.
     */
    void onLocationPermissionResult(boolean granted);

    void showWifiDisabled();

    /**
     * Wi-Fi is on but no network is connected.
     */
    void showWifiEnabled();

    /**
     * ssid is the name of the connected network.
     */
    void showWifiConnected(String ssid);

    /**
     * After a risky scan the device moved to another network.
     */
    void showWifiChanged();

    /**
     * Results then follow one check at a time, before showResult.
     */
    void showScanStarted();

    void showNetAccessResult(OptionalText result);

    void showWifiAuthResult(OptionalText result);

    void showSslStripResult(OptionalText result);

    void showSslSplitResult(OptionalText result);

    /**
     * All four checks have reported.
     */
    void showResult();
}
