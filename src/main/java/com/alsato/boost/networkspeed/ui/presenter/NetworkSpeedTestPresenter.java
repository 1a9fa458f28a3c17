/*
 * Runs a two-part network speed test for one screen and feeds the results to its view. attachView
 * sets up a main-looper Handler, a PermissionRequester and the shared SpeedTest singleton with a
 * 15000 ms timeout, so it must run before any other method. requestNetworkInfo starts the first
 * measurement and relays its events to the view through that handler. startDownloadTest starts the
 * download part and a countdown timer. When a part ends, onSpeedTestFinished uses whether
 * speedTestThread is null to decide between starting the upload and reporting final figures;
 * cancelTasks and onDropView stop timers, calls and queued messages.
 */
package com.alsato.boost.networkspeed.ui.presenter;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.widget.e_2;

import com.applovin.exoplayer2.b.e0_2;
import com.applovin.exoplayer2.ui.n_2;

import alsato.antivirus.boost.applock.R;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import java.util.Arrays;

import mvp.BasePresenter;
import mvpview.MvpView;
import permission.PermissionRequester;
import speedtest.ByteArrayRequestBody;
import speedtest.SpeedTest;
import speedtest.SpeedTestCallback;
import speedtest.SpeedTestListener;
import app.menu.StringPair;
import app.scan.view.NetworkSpeedTestView;
import app.scan.view.NetworkSpeedTestViewImpl;
import networkspeed.timer.SpeedTestThread;
import networkspeed.timer.SpeedTestTimer;
import app.network.NetworkSpeedUtils;

/**
 * Acts as both the presenter and the NetworkSpeedTestView contract the screen queries; the
 * inherited view field is cast to NetworkSpeedTestViewImpl wherever it is used.
 */
public class NetworkSpeedTestPresenter extends BasePresenter implements NetworkSpeedTestView {

    /**
     * Created in attachView; speed test callbacks post view updates here so they run on the main
     * looper, and onDropView empties its queue.
     */
    public Handler mainHandler;
    /**
     * Refers to the process-wide SpeedTest.instance, so the counters and speeds reset here are
     * shared with any other user of the singleton.
     */
    public SpeedTest speedTester;
    public PermissionRequester loadingDialog;

    public SpeedTestTimer countdownTimer;
    public boolean isTesting = false;
    public boolean isReady = false;
    public boolean isConnected = false;
    /**
     * Null during the download part and set once the upload starts; onSpeedTestFinished reads it
     * to tell the two parts apart.
     */
    public SpeedTestThread speedTestThread;
    /**
     * Ticks of the countdowns are dropped while the screen is paused.
     */
    public boolean speedTestPaused = false;
    /**
     * The gauge's progress arc: it grows from 0 to the destination angle over each 15 s part.
     */
    public float speedMeterDestinationAngle = 270f;
    public float speedMeterLastAngle;

    /**
     * The thread is created before the upload is issued, so the next onSpeedTestFinished takes the
     * upload branch.
     */
    public static void startUploadTest(NetworkSpeedTestPresenter presenter) {
        NetworkSpeedTestViewImpl view = (NetworkSpeedTestViewImpl) presenter.view;
        // With no view attached nothing starts and isTesting stays as it was.
        if (view == null) {
            return;
        }

        presenter.isTesting = true;
        presenter.mainHandler.post(new e_2(view, 14));
        presenter.speedTestThread = new SpeedTestThread(presenter);
        SpeedTest speedTester = presenter.speedTester;
        // Upload counters are zeroed so this run's figure does not include an earlier run's bytes.
        speedTester.uploadRetryCount = 0;
        speedTester.uploadedBytes = 0L;
        OkHttpClient client = NetworkSpeedUtils.createHttpClient();
        // 1 MB zero-filled payload sent by the upload test
        byte[] payload = new byte[1048576];
        Arrays.fill(payload, (byte) 0);
        // Recorded after the buffer is allocated and filled, so that work falls before the start
        // mark.
        speedTester.uploadStartTime = SystemClock.elapsedRealtime();
        speedTester.uploadBody = new ByteArrayRequestBody(payload);
        speedTester.startUploadTest(client);
        presenter.speedTestThread.start();
    }

    @Override
    public final boolean isReadyToTest() {
        // Both flags start false and both must be true.
        return isReady && isConnected;
    }

    @Override
    public final boolean isStarted() {
        return isTesting;
    }

    @Override
    public final boolean isMeasuring() {
        // speedTester is assigned only in attachView, so before that this returns false.
        return speedTester != null && speedTester.running;
    }

    @Override
    public final void requestLocationPermission() {
        NetworkSpeedTestViewImpl view = (NetworkSpeedTestViewImpl) this.view;

        if (view == null) {
            return;
        }

        String[] permissions = new String[2];

        permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;

        // The check result alone is passed on; the view decides what to show.
        boolean hasPermission = loadingDialog.hasPermissions(permissions);
        view.showLocationPermissionState(hasPermission);
    }

    @Override
    public final void startDownloadTest() {
        final NetworkSpeedTestViewImpl view = (NetworkSpeedTestViewImpl) this.view;
        if (view == null) {
            return;
        }

        // Replaces any callback set by an earlier run.
        speedTester.callback = new SpeedTestCallback() {
        };

        mainHandler.post(new n_2(this, 14));

        // Both speeds are cleared so showTestFinished cannot report an upload figure from a
        // previous run.
        speedTester.downloadSpeed = 0L;
        speedTester.uploadSpeed = 0L;
        speedTester.downloadStartTime = SystemClock.elapsedRealtime();
        speedTester.downloadedBytes = 0L;
        speedTester.downloadRetryCount = 0;
        speedTester.startDownloadTest(NetworkSpeedUtils.createHttpClient());
        // The download part runs for 15 s; the upload part follows in onSpeedTestFinished.
        isTesting = true;
        // Null marks the download part, so when the timer ends onSpeedTestFinished cancels the
        // download and starts the upload.
        speedTestThread = null;
        countdownTimer = new SpeedTestTimer(this);
        countdownTimer.start();
    }

    @Override
    public final void requestNetworkInfo() {
        final NetworkSpeedTestViewImpl view = (NetworkSpeedTestViewImpl) this.view;
        if (view == null) {
            return;
        }

        // A new listener is installed on each call and must be in place before startSpeedTest.
        speedTester.listener = new SpeedTestListener() {
            @Override
            public void onTestStarted() {
                // The view is read again when the event arrives, because it may have been dropped
                // since the test started.
                final NetworkSpeedTestViewImpl currentView = (NetworkSpeedTestViewImpl) NetworkSpeedTestPresenter.this.view;
                if (currentView == null) {
                    return;
                }

                mainHandler.post(new n_2(currentView, 15));
            }

            @Override
            public void onTestResult(final StringPair speedResult) {
                mainHandler.post(new e0_2(10, NetworkSpeedTestPresenter.this, speedResult));
            }
        };

        speedTester.startSpeedTest();

    }

    /**
     * One 15 s part is over. After the download the upload starts; after the upload the test
     * ends. Either way the view gets the figure just measured.
     */
    public final void onSpeedTestFinished() {
        NetworkSpeedTestViewImpl view = (NetworkSpeedTestViewImpl) this.view;
        if (view == null) {
            return;
        }
        // Cleared first so isMeasuring reports false in both branches.
        speedTester.running = false;
        // Example: after startDownloadTest, the first finish sees null, shows the download speed
        // and calls startUploadTest, which sets the thread; the second finish then takes the else
        // branch.
        if (speedTestThread == null) {
            if (speedTester.downloadCall != null) {
                speedTester.downloadCall.cancel();
            }
            view.showDownloadSpeed(speedTester.downloadSpeed);
            startUploadTest(this);
        } else {
            // isStarted turns false only here, after the upload, or in cancelTasks.
            isTesting = false;
            if (speedTester.uploadCall != null) {
                speedTester.uploadCall.cancel();
            }
            view.showUploadSpeed(speedTester.uploadSpeed);
            view.showTestFinished(speedTester.downloadSpeed, speedTester.uploadSpeed, speedTester.pingTime);
        }
    }

    @Override
    public final void onPause() {
        // Only the flag changes; running calls and timers are not cancelled.
        speedTestPaused = true;
    }

    @Override
    public final void onResume() {
        speedTestPaused = false;
    }

    @Override
    public final void onDropView() {
        // Tasks are stopped first, then speeds are zeroed and queued posts removed, so no pending
        // runnable reaches the dropped view.
        cancelTasks();
        speedTester.downloadSpeed = 0L;
        speedTester.uploadSpeed = 0L;
        mainHandler.removeCallbacksAndMessages(null);
        // Pairs with registerReceiver2 in attachView.
        loadingDialog.unregisterReceiver2();
    }

    @Override
    public final void attachView(MvpView mvpView) {
        NetworkSpeedTestViewImpl view = (NetworkSpeedTestViewImpl) mvpView;
        loadingDialog = new PermissionRequester(view.getContext(), R.string.title_speed_test);
        loadingDialog.registerReceiver2();
        mainHandler = new Handler(Looper.getMainLooper());
        // The singleton is built once under a lock on SpeedTest.class; later attaches reuse it.
        if (SpeedTest.instance == null) {
            synchronized (SpeedTest.class) {
                if (SpeedTest.instance == null) {
                    SpeedTest.instance = new SpeedTest();
                }
            }
        }
        speedTester = SpeedTest.instance;
        // Set on every attach, overwriting whatever timeout the shared instance had.
        speedTester.timeoutMs = 15000;
    }

    @Override
    public final void cancelTasks() {
        isTesting = false;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        isTesting = false;
        if (speedTestThread != null) {
            speedTestThread.cancel();
        }
        speedTester.running = false;
        // The ping, download and upload calls are each cancelled if present; a null call means
        // that part never started.
        Call infoCall = speedTester.pingCall;
        if (infoCall != null) {
            infoCall.cancel();
        }
        Call downloadCall = speedTester.downloadCall;
        if (downloadCall != null) {
            downloadCall.cancel();
        }
        Call uploadCall = speedTester.uploadCall;
        if (uploadCall != null) {
            uploadCall.cancel();
        }
        // Clears the SpeedTest handler's queue; mainHandler is left alone here and emptied in
        // onDropView.
        speedTester.handler.removeCallbacksAndMessages(null);
    }
}
