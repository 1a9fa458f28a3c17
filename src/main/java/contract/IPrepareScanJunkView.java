package contract;

import app.junk.JunkScanner;
import mvpview.MvpView;

/**
 * View of the junk-scan entry screen: once the scanner is prepared, it shows the entry ad and
 * moves on to the scan screen.
 */
public interface IPrepareScanJunkView extends MvpView {
    /**
     * Called once preparation is done; junkScanner is ready to scan.
     */
    void showAdAndStartScan(JunkScanner junkScanner);
}
