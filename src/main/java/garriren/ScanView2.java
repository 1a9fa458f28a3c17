/*
 * View contract for a scan screen that shows scanning, reports integer progress and hides
 * scanning.
 */
package garriren;

import presenter.ActivityPresenter;

public interface ScanView2 extends ActivityPresenter {
    void showScanning();

    void showProgress(int progress);

    void hideScanning();
}
