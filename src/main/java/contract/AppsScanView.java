package contract;

import com.alsato.boost.common.avengine.model.ScanResult;

import mvpview.MvpView;

/**
 * The single-app scan screen.
 */
public interface AppsScanView extends MvpView {

    void showScanning();

    /**
     * A null result, or a score of 6 or less, shows the app as safe.
     */
    void showScanResult(ScanResult scanResult);

    /**
     * Shown without a scan result, as after the app is put on the ignore list.
     */
    void showSafeResult();

    void onAppUninstalled();
}
