package contract;

import app.junk.JunkScanner;
import presenter.ActivityPresenter;

/**
 * Presenter of the junk-scan entry screen: prepares the scanner while the entry animation runs.
 */
public interface IPrepareScanJunkPresenter extends ActivityPresenter {
    void prepareScan();

    /**
     * Returns the scanner that prepareScan set up.
     */
    JunkScanner getJunkFinder();
}
