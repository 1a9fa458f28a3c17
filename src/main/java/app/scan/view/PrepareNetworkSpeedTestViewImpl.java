package app.scan.view;

import android.content.Context;

import mvpview.MvpView;

/**
 * View of the screen before the speed test.
 */
public interface PrepareNetworkSpeedTestViewImpl extends MvpView
{
    Context getContext();

    void onLocationPermissionResult(boolean granted);

    void showWifiDisabled();

    /**
     * Wi-Fi is on but no network is connected.
     */
    void showWifiDisconnected();

    void showWifiConnected(String ssid);

    /**
     * Public address, or the unknown text while it is looked up.
     */
    void showPrimaryInfo(String text);

    /**
     * Location; known is false while it is looked up.
     */
    void showSecondaryInfo(String text, boolean known);
}
