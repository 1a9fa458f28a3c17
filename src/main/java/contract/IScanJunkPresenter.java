package contract;

import app.junk.JunkScanner;
import presenter.ActivityPresenter;

/**
 * Presenter of the junk scan screen. forceScanAgain drops the results of an earlier scan.
 */
public interface IScanJunkPresenter extends ActivityPresenter {
    /**
     * Without forceScanAgain, results of an earlier scan may be reused instead of scanning again.
     */
    void startScan(JunkScanner junkScanner, boolean forceScanAgain);
}
