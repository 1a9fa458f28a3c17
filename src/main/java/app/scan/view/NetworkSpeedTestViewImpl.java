package app.scan.view;

import android.content.Context;

import mvpview.MvpView;

/**
 * View of the speed test screen. Speeds are in bits per second, the ping in milliseconds.
 */
public interface NetworkSpeedTestViewImpl extends MvpView
{
    Context getContext();

    /**
     * A request is under way.
     */
    void setLoading(boolean loading);

    void showLocationPermissionState(boolean granted);

    /**
     * Public address and location from the trace server, or the unknown text.
     */
    void showIpAddresses(String ip, String location);

    /**
     * Progress of the running part as the gauge's arc angle.
     */
    void updateSpeedMeterAngle(float angle, boolean animate);

    void showDownloadSpeed(long bitsPerSecond);

    void showUploadSpeed(long bitsPerSecond);

    void showTestFinished(long downloadSpeed, long uploadSpeed, long pingMillis);
}
