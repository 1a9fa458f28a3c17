/*
 * Drives the screen shown before a network speed test: it tracks Wi-Fi state, asks for location
 * permission and runs a speed probe whose results it pushes to the attached view. attachView
 * creates the permission requester and gets the shared SpeedTest, so it must run before
 * startSpeedProbe or checkLocationPermission. registerNetworkReceiver reads the current Wi-Fi
 * state once, then registers NetworkStateReceiver, whose broadcasts feed updateNetworkState. That
 * method keeps the last state in networkState and updates the view only on change. onDropView
 * unregisters both receivers.
 */
package com.alsato.boost.networkspeed.ui.presenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import ads.admob.o_2;

import mvp.BasePresenter;

import com.adtiny.core.AdManager;

import mvpview.MvpView;

import alsato.antivirus.boost.applock.R;

import permission.PermissionRequester;

import speedtest.SpeedTest;
import speedtest.SpeedTestListener;

import app.menu.StringPair;

import app.scan.view.PrepareNetworkSpeedTestView;
import app.scan.view.PrepareNetworkSpeedTestViewImpl;

public class PrepareNetworkSpeedTestPresenter extends BasePresenter implements PrepareNetworkSpeedTestView {
    /**
     * Set to the shared SpeedTest in attachView and null before that.
     */
    public SpeedTest speedTester;
    /**
     * Last state passed to the view, 1 to 3 as listed in updateNetworkState; it starts at 0, so
     * the first real state always reaches the view.
     */
    public int networkState;
    /**
     * Non-null only between registerNetworkReceiver and onDropView.
     */
    public NetworkStateReceiver networkStateReceiver;
    /**
     * Created in attachView; its receiver is registered there and unregistered in onDropView.
     */
    public PermissionRequester loadingDialog;

    /**
     * Assigning the listener field replaces any earlier one, so only the latest call's callbacks
     * run. Each callback re-reads the presenter's current view and drops results once it is gone,
     * while string lookups use the view captured here.
     */
    @Override
    public final void startSpeedProbe() {
        final PrepareNetworkSpeedTestViewImpl view = (PrepareNetworkSpeedTestViewImpl) this.view;
        if (view == null) {
            return;
        }

        SpeedTestListener listener = new SpeedTestListener() {

            @Override
            public void onTestStarted() {
                PrepareNetworkSpeedTestViewImpl currentview = (PrepareNetworkSpeedTestViewImpl) PrepareNetworkSpeedTestPresenter.this.view;
                if (currentview == null) {
                    return;
                }

                // Both lines show the unknown text while the test runs, with the secondary flag
                // false.
                currentview.showPrimaryInfo(view.getContext().getString(R.string.text_unknown));
                currentview.showSecondaryInfo(view.getContext().getString(R.string.text_unknown),
                        false);
            }

            @Override
            public void onTestResult(StringPair result) {
                PrepareNetworkSpeedTestViewImpl currentview = (PrepareNetworkSpeedTestViewImpl) PrepareNetworkSpeedTestPresenter.this.view;
                if (currentview == null) {
                    return;
                }
                // A null result means the lookup failed after its retries.
                if (result == null) {
                    currentview.showPrimaryInfo(view.getContext().getString(R.string.text_unknown));
                    currentview.showSecondaryInfo(view.getContext().getString(R.string.text_unknown), false);
                    return;
                }
                // On success the pair's first value fills the primary line and its second the
                // secondary line, flagged true unlike the unknown placeholders.
                currentview.showPrimaryInfo(result.first);
                currentview.showSecondaryInfo(result.second, true);
            }
        };

        speedTester.listener = listener;
        speedTester.startSpeedTest();
    }

    /**
     * Reports true at once only when both fine and coarse location are granted; otherwise it
     * starts a request with an o_2 callback and skips the next app-open ad. No false result is
     * reported from here.
     */
    @Override
    public final void checkLocationPermission() {
        PrepareNetworkSpeedTestViewImpl view = (PrepareNetworkSpeedTestViewImpl) this.view;
        if (view == null) {
            return;
        }

        String[] permissions = new String[2];

        permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;

        boolean hasPermission = loadingDialog.hasPermissions(permissions);
        if (hasPermission) {
            view.onLocationPermissionResult(true);
        } else {
            loadingDialog.startRequest(permissions, new o_2(this, 15), true);
            AdManager.getInstance();
            AdManager.skipNextAppOpenAd();
        }
    }

    @Override
    public final void attachView(MvpView mvpView) {
        // The concrete view supplies the Context the requester needs.
        PrepareNetworkSpeedTestViewImpl view = (PrepareNetworkSpeedTestViewImpl) mvpView;
        loadingDialog = new PermissionRequester(view.getContext(), R.string.title_speed_test);
        loadingDialog.registerReceiver2();
        // Double-checked locking creates one process-wide SpeedTest, so concurrent first calls
        // still share a single tester.
        if (SpeedTest.instance == null) {
            synchronized (SpeedTest.class) {
                if (SpeedTest.instance == null) {
                    SpeedTest.instance = new SpeedTest();
                }
            }
        }
        speedTester = SpeedTest.instance;
    }

    /**
     * Does nothing when no view is attached. The network receiver is unregistered through the
     * view's context and cleared, so a second call cannot unregister it twice.
     */
    @Override
    public final void onDropView() {
        PrepareNetworkSpeedTestViewImpl view = (PrepareNetworkSpeedTestViewImpl) this.view;
        if (view == null) {
            return;
        }
        loadingDialog.unregisterReceiver2();
        if (networkStateReceiver != null) {
            Context context = view.getContext();
            if (context != null) {
                context.unregisterReceiver(networkStateReceiver);
                networkStateReceiver = null;
            }
        }
    }

    /**
     * Maps the state to one view call, then records it.
     */
    public final void updateNetworkState(@NonNull int networkState) {
        final PrepareNetworkSpeedTestViewImpl view = (PrepareNetworkSpeedTestViewImpl) this.view;
        if (view == null) {
            return;
        }

        // Repeats are dropped, e.g. a CONNECTED broadcast while already at 3 does not redraw.
        if (networkState == this.networkState) {
            return;
        }

        // 1: Wi-Fi off, 2: Wi-Fi on but not connected, 3: connected to Wi-Fi
        switch (networkState) {
            case 1:
                view.showWifiDisabled();
                break;

            case 2:
                view.showWifiDisconnected();
                break;

            case 3:
                // The SSID comes from the application context's WifiManager with its quotes
                // stripped, e.g. "Home" in quotes becomes Home; missing connection info gives an
                // empty name.
                WifiManager wifiManager2 = (WifiManager) view.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiManager2.getConnectionInfo();
                String wifiName = connectionInfo != null ?
                        connectionInfo.getSSID().replace("\"", "")
                        : "";
                view.showWifiConnected(wifiName);
                break;

            // Other values update no view but are still stored below.
            default:
                break;
        }

        this.networkState = networkState;
    }

    /**
     * Shows the starting state before listening: Wi-Fi disabled gives 1, an active network of
     * Wi-Fi type gives 3 and anything else gives 2. It then listens for both Wi-Fi broadcasts.
     */
    @Override
    public final void registerNetworkReceiver() {
        final PrepareNetworkSpeedTestViewImpl view = (PrepareNetworkSpeedTestViewImpl) this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            updateNetworkState(1);
        } else {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                updateNetworkState(3);
            } else {
                updateNetworkState(2);
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkStateReceiver = new NetworkStateReceiver();
        // Registered on the view's context, the same one onDropView uses to unregister.
        context.registerReceiver(networkStateReceiver, intentFilter);

    }

    /**
     * Turns Wi-Fi broadcasts into the 1 to 3 states and passes them to updateNetworkState.
     */
    public final class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            PrepareNetworkSpeedTestViewImpl view = (PrepareNetworkSpeedTestViewImpl) PrepareNetworkSpeedTestPresenter.this.view;
            if (view == null) {
                return;
            }

            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // DISCONNECTED only lowers 3 to 2, so it cannot lift state 1 after Wi-Fi was
                // switched off; CONNECTED always sets 3, and other states are ignored.
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    if (networkState == 3) {
                        updateNetworkState(2);
                    }
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    updateNetworkState(3);
                }
            }

            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra counts as disabled, which maps to state 1.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLED);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        updateNetworkState(1);
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        // ENABLED only lifts state 1 to 2, so a connected state 3 is not lowered;
                        // other Wi-Fi states such as enabling or disabling change nothing.
                        if (networkState == 1) {
                            updateNetworkState(2);
                        }
                        break;
                }
            }
        }
    }
}
