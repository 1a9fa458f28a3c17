package app.scan.view;

import presenter.ActivityPresenter;

/**
 * Scan state queries plus display callbacks, layered on ActivityPresenter.
 */
public interface NetworkSpeedTestView extends ActivityPresenter
{
    boolean isScanning();

    boolean isPaused();

    boolean isFinished();

    void showScanStart();

    void showScanProgress();

    void hideLoading();

    void showScanError();
}
