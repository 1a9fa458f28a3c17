package app.scan.view;

import presenter.ActivityPresenter;

/**
 * Presenter of the speed test screen: network info, then a 15 s download part followed by a
 * 15 s upload part.
 */
public interface NetworkSpeedTestView extends ActivityPresenter
{
    boolean isReadyToTest();

    /**
     * A test has been started and not finished or cancelled.
     */
    boolean isStarted();

    /**
     * A download or upload transfer is running.
     */
    boolean isMeasuring();

    void requestLocationPermission();

    /**
     * Asks the trace server for the public address and location (the answer also gives the ping).
     */
    void requestNetworkInfo();

    /**
     * Starts the test with its download part.
     */
    void startDownloadTest();

    void cancelTasks();
}
