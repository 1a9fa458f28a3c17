package contract;

import presenter.ActivityPresenter;

/**
 * Presenter of the single-app scan screen.
 */
public interface AppsScanPresenter extends ActivityPresenter {

    /**
     * Scans one app by package name; the result goes to AppsScanView.showScanResult.
     */
    void scanApp(String packageName);

    /**
     * Puts the app on the ignore list and shows it as safe.
     */
    void addIgnoredApp(String packageName);
}
