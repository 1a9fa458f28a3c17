package contract;

import java.util.List;

import app.wifi.scan.WifiScanInfo;
import mvpview.MvpView;

/**
 * View of the trusted Wi-Fi list.
 */
public interface WifiWhiteListView extends MvpView {
    /**
     * Shown while the trusted list is being read.
     */
    void showLoading();

    /**
     * Replaces the rows with the trusted networks read from the store.
     */
    void showWhiteList(List<WifiScanInfo> list);

    void showAlternatives(List<WifiScanInfo> list);

    /**
     * A network changed its trusted state in the store: the list is read again and the network
     * leaves the add dialog's choices.
     */
    void onWhiteListItemRemoved(WifiScanInfo info);

    /**
     * A network left the trusted list: only its row goes.
     */
    void removeItem(WifiScanInfo info);
}
