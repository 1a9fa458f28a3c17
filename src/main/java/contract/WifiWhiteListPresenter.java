package contract;

import app.wifi.scan.WifiScanInfo;
import presenter.ActivityPresenter;

/**
 * Presenter of the trusted Wi-Fi list.
 */
public interface WifiWhiteListPresenter extends ActivityPresenter {
    void loadWhiteList();

    /**
     * Scanned networks that are not trusted yet, offered by the add dialog.
     */
    void loadAlternativeWifi();

    /**
     * Marks the network as trusted in the store.
     */
    void addToWhiteList(WifiScanInfo info);

    /**
     * Takes the network off the trusted list in the store.
     */
    void removeFromWhiteList(WifiScanInfo info);
}
