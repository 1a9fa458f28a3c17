/*
 * Runs the speed test screen: it starts the download part, asks for location permission and
 * network info, and fills its texts from the presenter's callbacks. Each tick moves the gauge and
 * adds a chart sample for the current part. uploadPart picks which part a tick belongs to; it is
 * set when the download result arrives, after which ticks feed the upload values. Leaving with
 * back while the presenter reports a running test goes through a confirm dialog.
 */
package com.alsato.boost.networkspeed.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import app.netspeed.chart.NetworkSpeedChartController;
import app.network.NetworkSpeedUtils;
import app.networkspeed.listener.NetworkSpeedTestListener;
import app.scan.view.NetworkSpeedTestView;
import app.scan.view.NetworkSpeedTestViewImpl;
import app.ui.listener2.ActionClickListener;
import app.ui.listener2.ActivityClickListener;

import com.alsato.boost.networkspeed.ui.presenter.NetworkSpeedTestPresenter;
import com.alsato.boost.networkspeed.ui.view.GaugeView;
import com.github.mikephil.charting.charts.LineChart;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import mvp.PresenterBinding;
import speedtest.SpeedTest;
import speedtext.SpeedTextPair;

/**
 * The speed test: 15 s of download, then 15 s of upload, shown on the gauge and the chart; at the
 * end the download and upload speeds and the ping stay on screen.
 */
@PresenterBinding(NetworkSpeedTestPresenter.class)
public class NetworkSpeedTestMainActivity extends BaseActivity<NetworkSpeedTestView> implements NetworkSpeedTestViewImpl {
    public static final ThLogger LOG = ThLogger.forClass(NetworkSpeedTestMainActivity.class);
    public static final int defaultState = 0;

    public GaugeView gaugeView;
    public NetworkSpeedChartController chartController;
    public View loadingView;
    public TextView stateText;
    public TextView wifiNameText;
    public TextView ipText;
    public TextView locationText;
    public TextView downloadSpeedText;
    public TextView uploadSpeedText;
    public TextView pingText;
    public View doneButton;
    /**
     * The upload part is running (the download part has reported).
     */
    public boolean uploadPart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_speed_test_main);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_speed_test);
        configure.setLeftButton(v -> onBackPressed());
        configure.refresh();

        gaugeView = findViewById(R.id.gauge_view);
        // The gauge reports back to this screen through a listener built on the activity.
        gaugeView.listener = new NetworkSpeedTestListener(this);
        LineChart chart = findViewById(R.id.chart_speed);
        chartController = new NetworkSpeedChartController(this, chart);
        loadingView = findViewById(R.id.pb_loading);
        stateText = findViewById(R.id.tv_state);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        ipText = findViewById(R.id.tv_ip);
        locationText = findViewById(R.id.tv_location);
        downloadSpeedText = findViewById(R.id.tv_download_speed);
        uploadSpeedText = findViewById(R.id.tv_upload_speed);
        pingText = findViewById(R.id.tv_ping);
        doneButton = findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new ActivityClickListener(this, 23));

        // Permission and network info are requested before the test starts. The state text is set
        // before startDownloadTest, so the first tick finds the screen already labelled for
        // download.
        NetworkSpeedTestView presenter = getPresenter();
        presenter.requestLocationPermission();
        presenter.requestNetworkInfo();
        stateText.setText(R.string.text_testing_download);
        presenter.startDownloadTest();
    }

    @Override
    public void onBackPressed() {
        // A running test is only left after confirming.
        if (getPresenter().isStarted()) {
            // The back press is consumed here; the screen closes only from the dialog's exit
            // button.
            new ConfirmExitDialogFragment().showWithTag(this, "ConfirmExitDialogFragment");
            return;
        }
        // With no test running, back behaves normally.
        super.onBackPressed();
    }

    @Override
    public void setLoading(boolean loading) {
        // Ticks and the final result hide the indicator through this same method.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * With location granted the Wi-Fi name can be read.
     */
    @Override
    public void showLocationPermissionState(boolean granted) {
        if (!granted) {
            wifiNameText.setText(R.string.text_unknown);
            return;
        }
        // Uses the application context for the system service, so no reference to the activity is
        // kept.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Android reports SSIDs in double quotes when they decode as text, so the quotes are
        // stripped. A null connection info shows the unknown text instead.
        wifiNameText.setText(info != null ? info.getSSID().replace("\"", "") : getString(R.string.text_unknown));
    }

    @Override
    public void showIpAddresses(String ip, String location) {
        ipText.setText(ip);
        locationText.setText(location);
    }

    /**
     * Each tick of the running part: the progress arc, and the pointer and chart at the current
     * speed.
     */
    @Override
    public void updateSpeedMeterAngle(float angle, boolean animate) {
        // The first tick hides the loading indicator, so from then on the gauge alone shows
        // progress.
        setLoading(false);
        gaugeView.setProgressAngle(angle, animate);
        SpeedTest speedTest = SpeedTest.instance;
        // Without a SpeedTest instance only the progress arc moves; the pointer, chart and texts
        // keep their values.
        if (speedTest == null) {
            return;
        }
        // The part running decides which measured speed the tick shows.
        long speed = uploadPart ? speedTest.uploadSpeed : speedTest.downloadSpeed;
        // Bits per second are divided by 1048576 to get the gauge's unit: 5242880 becomes 5.0, one
        // of the gauge's scale marks.
        float megabits = speed / 1048576f;
        gaugeView.setValue(megabits, true);
        if (uploadPart) {
            chartController.addUploadSample(megabits);
            // A live value that showUploadSpeed or showTestFinished later replaces with the final
            // one.
            uploadSpeedText.setText(formatSpeed(speed));
        } else {
            chartController.addDownloadSample(megabits);
            downloadSpeedText.setText(formatSpeed(speed));
        }
    }

    @Override
    public void showDownloadSpeed(long bitsPerSecond) {
        LOG.logDebugText("download speed: " + bitsPerSecond);
        downloadSpeedText.setText(formatSpeed(bitsPerSecond));
        // Set only here and never cleared in this class, so every later tick of this screen counts
        // as upload.
        uploadPart = true;
        stateText.setText(R.string.text_testing_upload);
        // Brings the arc and pointer back to zero so the upload part starts from an empty gauge.
        gaugeView.reset();
    }

    @Override
    public void showUploadSpeed(long bitsPerSecond) {
        LOG.logDebugText("upload speed: " + bitsPerSecond);
        uploadSpeedText.setText(formatSpeed(bitsPerSecond));
    }

    @Override
    public void showTestFinished(long downloadSpeed, long uploadSpeed, long pingMillis) {
        setLoading(false);
        downloadSpeedText.setText(formatSpeed(downloadSpeed));
        uploadSpeedText.setText(formatSpeed(uploadSpeed));
        // Ping milliseconds are filled into the string resource's format argument.
        pingText.setText(getString(R.string.text_ping_ms, pingMillis));
        stateText.setText(R.string.text_speed_test_finished);
        // Applied at once, without animation, so the gauge ends on the download speed rather than
        // the last upload tick.
        gaugeView.setValue(downloadSpeed / 1048576f, false);
        doneButton.setVisibility(View.VISIBLE);
    }

    public static String formatSpeed(long bitsPerSecond) {
        SpeedTextPair pair = NetworkSpeedUtils.formatSpeed(bitsPerSecond);
        // Joins the number and the unit from NetworkSpeedUtils.formatSpeed with one space.
        return pair.first + " " + pair.second;
    }

    /**
     * Asked when leaving during a test: exit stops it and closes the screen.
     */
    public static class ConfirmExitDialogFragment extends CommonDialogFragment<NetworkSpeedTestMainActivity> {
        public static final int defaultState = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(R.string.confirm);
            builder.setMessage(R.string.msg_confirm_exit_speed_test);
            // Only the exit button has a listener; cancel passes null.
            builder.setPositiveButton(R.string.exit, new ActionClickListener(this, 4));
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }
    }
}
