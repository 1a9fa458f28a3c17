/*
 * Drives the Wi-Fi check screen from the presenter's callbacks. onCreate binds the views with the
 * scan button disabled and asks for the Wi-Fi state. Of the three state callbacks, only
 * showWifiConnected enables the button. A tap goes through the location permission check to
 * startScan. showScanStarted empties results and sets every row to scanning. Each of the four
 * result callbacks stores its result and settles its row, and showResult judges the scan from
 * everything stored. results is the state these steps share, so showScanStarted must run before
 * each scan's results arrive.
 */
package com.alsato.boost.wifisecurity.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ads.admob.MultiCallback;

import app.base.ui.BaseActivity;
import app.core.CommonHelpers;
import app.core2.ThLogger;
import app.wifi.scan.OptionalText;

import clicks.CloseClickListener;

import com.alsato.boost.common.ui.view.ScanAnimationView;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.applovin.exoplayer2.b.e0_2;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import contract.WifiMainPresenter;
import contract.WifiSecurityMainView;

import mvp.PresenterBinding;

import java.util.ArrayList;

/**
 * Wi-Fi security screen: shows the connected network, runs the four checks (internet access,
 * authentication, SSL strip, SSL split) with one status row each, then either a safe result (the
 * screen closes itself) or the list of risks found.
 */
@PresenterBinding(WifiSecurityMainPresenter.class)
public class WifiSecurityMainActivity extends BaseActivity<WifiMainPresenter> implements WifiSecurityMainView {
    public static final ThLogger LOG = ThLogger.forClass(WifiSecurityMainActivity.class);

    /**
     * Bound to the main looper. onDestroy removes every pending callback and message on it, so
     * none runs after the screen is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The check results in the order they arrived; handed to the result page when all are in.
     */
    public final ArrayList<OptionalText> results = new ArrayList<>();

    public TitleBar titleBar;
    public ScanAnimationView scanningView;
    public TextView wifiNameText;
    public TextView wifiStateText;
    public Button scanButton;
    /**
     * Status of the whole scan, next to the network name.
     */
    public View statusView;
    public View netAccessView;
    public View wifiAuthView;
    public View sslStripView;
    public View sslSplitView;
    public ViewFlipper resultFlipper;
    public View safeResultView;
    public View riskResultView;
    public ImageView safeIcon;

    /**
     * Puts a status row (or the overall status) into its scanning or finished state; finished
     * rows show the safe or the risk mark.
     */
    public static void setScanning(View statusView, boolean scanning, boolean safe) {
        // Every row layout, and the status view, must contain pb_scanning and iv_result. The safe
        // flag is ignored while scanning is true.
        View progress = statusView.findViewById(R.id.pb_scanning);
        ImageView resultIcon = statusView.findViewById(R.id.iv_result);
        progress.setVisibility(scanning ? View.VISIBLE : View.GONE);
        if (scanning) {
            resultIcon.setVisibility(View.GONE);
        } else {
            resultIcon.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(safe ? R.drawable.ic_vector_wifi_check_safe : R.drawable.ic_vector_wifi_check_risk);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_security_main);

        titleBar = findViewById(R.id.title_bar);
        ArrayList<TitleBar.TitleButtonInfo> buttonList = new ArrayList<>();
        buttonList.add(new TitleBar.TitleButtonInfo(
                new TitleBar.IconInfo(R.drawable.ic_vector_white_list),
                new TitleBar.TextInfo(R.string.title_white_list),
                new MultiCallback(this, 17)));
        TitleBar.TitleConfigure configure = titleBar.getConfigure();
        configure.setTitleRes(R.string.title_wifi_security);
        titleBar.buttonItems = buttonList;
        configure.setLeftButton(new CloseClickListener(this, 1));
        configure.refresh();

        scanningView = findViewById(R.id.scanning_view);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        wifiStateText = findViewById(R.id.tv_wifi_state);
        statusView = findViewById(R.id.v_status);
        netAccessView = findViewById(R.id.v_net_access);
        wifiAuthView = findViewById(R.id.v_wifi_auth);
        sslStripView = findViewById(R.id.v_ssl_strip);
        sslSplitView = findViewById(R.id.v_ssl_split);
        resultFlipper = findViewById(R.id.vf_result);
        safeResultView = findViewById(R.id.v_safe_result);
        riskResultView = findViewById(R.id.v_risk_result);
        safeIcon = findViewById(R.id.iv_safe_icon);
        scanButton = findViewById(R.id.btn_scan);
        // Stays disabled until showWifiConnected, so no scan can start before a network is known.
        scanButton.setEnabled(false);
        // The tap does not start the scan itself; the presenter answers through
        // onLocationPermissionResult.
        scanButton.setOnClickListener(v -> getPresenter().checkLocationPermission());

        getPresenter().checkWifiState();
    }

    @Override
    public void onDestroy() {
        // Before the view is dropped, so the presenter can still reach the context.
        getPresenter().stopListening();
        // A null token removes every callback and message the handler holds.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts the checks on the connected network.
     */
    public void startCheck() {
        getPresenter().startScan();
    }

    @Override
    public void onLocationPermissionResult(boolean granted) {
        // A refusal only shows a toast and leaves the button as it was, so the user can tap again.
        if (granted) {
            startCheck();
        } else {
            Toast.makeText(this, R.string.msg_wifi_security_need_location, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showWifiDisabled() {
        wifiNameText.setText(R.string.text_wifi_disabled);
        wifiStateText.setText(R.string.text_wifi_security_enable_wifi);
        scanButton.setEnabled(false);
    }

    @Override
    public void showWifiEnabled() {
        wifiNameText.setText(R.string.text_wifi_not_connected);
        wifiStateText.setText(R.string.text_wifi_security_connect_wifi);
        scanButton.setEnabled(false);
    }

    @Override
    public void showWifiConnected(String ssid) {
        wifiNameText.setText(ssid);
        wifiStateText.setText(R.string.text_wifi_security_ready);
        scanButton.setEnabled(true);
    }

    @Override
    public void showWifiChanged() {
        wifiStateText.setText(R.string.text_wifi_security_network_changed);
    }

    @Override
    public void showScanStarted() {
        // Cleared at the start so results of an earlier scan do not count in showResult.
        results.clear();
        scanButton.setEnabled(false);
        // Hidden, not just disabled; no method here shows it again.
        scanButton.setVisibility(View.GONE);
        wifiStateText.setText(R.string.text_wifi_security_scanning);
        scanningView.startScanAnimation();
        // The overall status is put into scanning too; showResult settles it.
        setScanning(statusView, true, false);
        setScanning(netAccessView, true, false);
        setScanning(wifiAuthView, true, false);
        setScanning(sslStripView, true, false);
        setScanning(sslSplitView, true, false);
    }

    @Override
    public void showNetAccessResult(OptionalText result) {
        showCheckResult(netAccessView, result);
    }

    @Override
    public void showWifiAuthResult(OptionalText result) {
        showCheckResult(wifiAuthView, result);
    }

    @Override
    public void showSslStripResult(OptionalText result) {
        showCheckResult(sslStripView, result);
    }

    @Override
    public void showSslSplitResult(OptionalText result) {
        showCheckResult(sslSplitView, result);
    }

    public void showCheckResult(View row, OptionalText result) {
        LOG.logDebugText("check result, state: " + result.state + ", text: " + result.text);
        // Stored in arrival order, which need not match the order of the rows.
        results.add(result);
        // State 0 counts as safe and any other state as a risk. For example, states 0, 0, 1, 0
        // leave three rows with the safe mark and one with the risk mark.
        setScanning(row, false, result.state == 0);
    }

    @Override
    public void showResult() {
        // Safe only if every stored result has state 0; the loop stops at the first other state.
        // With no stored results the scan counts as safe.
        boolean safe = true;
        for (OptionalText result : results) {
            if (result.state != 0) {
                safe = false;
                break;
            }
        }
        // The next lines hand on a copy of results, so a later showScanStarted that clears the
        // field leaves the result page's list untouched.
        setScanning(statusView, false, safe);
        wifiStateText.setText(safe ? R.string.text_wifi_security_safe : R.string.text_wifi_security_risky);
        // The result page: the safe mark, or the list of risks.
        new e0_2(12, this, new ArrayList<>(results)).run();
    }

    /**
     * One risk row of the result list.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        /**
         * Builds its own row view from the parent group, so the adapter only has to pass the
         * parent.
         */
        public ItemViewHolder(@NonNull ViewGroup parent) {
            super(CommonHelpers.inflateView(parent, R.layout.list_item_wifi_risk, parent, false));
            textView = itemView.findViewById(R.id.tv_risk);
        }
    }
}
