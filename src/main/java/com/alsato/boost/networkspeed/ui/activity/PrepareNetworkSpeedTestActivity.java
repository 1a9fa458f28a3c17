/*
 * Prepares the speed test. On create it starts the presenter's probe and its location permission
 * check. The permission answer, whichever it is, triggers one registration of the network
 * receiver. After that the presenter's Wi-Fi callbacks keep the name text and wifiConnected
 * current, while the address callbacks fill the IP and location texts. animateExit fades the
 * content and replaces this screen with the test screen. The dialog covers starting without Wi-Fi.
 */
package com.alsato.boost.networkspeed.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.ui.BaseActivity;
import app.scan.view.PrepareNetworkSpeedTestView;
import app.scan.view.PrepareNetworkSpeedTestViewImpl;
import app.ui.listener2.ActivityClickListener;
import app.ui.listener2.DialogClickHandler;
import app.ui.listener2.DialogClickListener;

import com.alsato.boost.networkspeed.ui.presenter.PrepareNetworkSpeedTestPresenter;
import com.welvelix.common.ui.dialog.CommonDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import mvp.PresenterBinding;

/**
 * Entry of the speed test: shows the Wi-Fi state and the public address, and starts the test.
 * Without Wi-Fi the user is asked whether to test the mobile connection anyway.
 */
@PresenterBinding(PrepareNetworkSpeedTestPresenter.class)
public class PrepareNetworkSpeedTestActivity extends BaseActivity<PrepareNetworkSpeedTestView> implements PrepareNetworkSpeedTestViewImpl {

    /**
     * Wi-Fi state from the presenter's latest callback; it starts false until one arrives.
     */
    public boolean wifiConnected;
    /**
     * Guards the receiver registration so it happens at most once, even if several permission
     * results arrive.
     */
    public boolean receiverRegistered;
    public View contentView;
    public TextView wifiNameText;
    public TextView ipText;
    public TextView locationText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_network_speed_test);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_speed_test);
        configure.setLeftButton(v -> finish());
        configure.refresh();

        contentView = findViewById(R.id.v_content);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        ipText = findViewById(R.id.tv_ip);
        locationText = findViewById(R.id.tv_location);
        // The start button goes through a listener bound to this activity.
        findViewById(R.id.btn_start).setOnClickListener(new ActivityClickListener(this, 24));

        // The probe is started before the permission check, so its results do not wait for the
        // permission answer.
        getPresenter().startSpeedProbe();
        getPresenter().checkLocationPermission();
    }

    /**
     * The Wi-Fi name needs location; either answer starts following the Wi-Fi state.
     */
    @Override
    public void onLocationPermissionResult(boolean granted) {
        // Runs on either answer, granted or not. Only the first result registers the receiver.
        if (!receiverRegistered) {
            receiverRegistered = true;
            getPresenter().registerNetworkReceiver();
        }
    }

    @Override
    public void showWifiDisabled() {
        // Disabled and disconnected Wi-Fi both clear the flag and differ only in the text shown.
        wifiConnected = false;
        wifiNameText.setText(R.string.text_wifi_disabled);
    }

    @Override
    public void showWifiDisconnected() {
        wifiConnected = false;
        wifiNameText.setText(R.string.text_wifi_not_connected);
    }

    @Override
    public void showWifiConnected(String ssid) {
        wifiConnected = true;
        // The name is shown exactly as the presenter passes it.
        wifiNameText.setText(ssid);
    }

    @Override
    public void showPrimaryInfo(String text) {
        ipText.setText(text);
    }

    @Override
    public void showSecondaryInfo(String text, boolean known) {
        // The known flag does not affect what is shown; the text is set either way.
        locationText.setText(text);
    }

    /**
     * Fades the screen out and opens the test.
     */
    public void animateExit() {
        // Fades the content over 300 ms before opening the test screen.
        contentView.animate().alpha(0f).setDuration(300).withEndAction(() -> {
            // If the screen began finishing during the fade, the test screen is not opened.
            if (isFinishing()) {
                return;
            }
            startActivity(new Intent(this, NetworkSpeedTestMainActivity.class));
            // Finishing this screen removes it from the back stack, so back from the test does not
            // return here.
            finish();
        }).start();
    }

    /**
     * Shown when the test is started without Wi-Fi: continue with the mobile connection, or leave.
     */
    public static class WifiNotAvailableDialogFragment extends CommonDialogFragment<PrepareNetworkSpeedTestActivity> {
        public static final int defaultState = 0;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(R.string.title_wifi_not_connected);
            builder.setMessage(R.string.msg_speed_test_without_wifi);
            // Continue and cancel each go through their own listener bound to this fragment.
            builder.setPositiveButton(R.string.th_continue, new DialogClickHandler(this, 9));
            builder.setNegativeButton(R.string.cancel, new DialogClickListener(this, 4));
            return builder.create();
        }
    }
}
