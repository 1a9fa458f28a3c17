/*
 * Tracks whether Wi-Fi is off, on but unconnected, or connected. Runs four WifiScanners on a
 * thread pool and stores the outcome as one record per SSID. attachView must run first: it sets
 * scanState to idle and creates the permission helper and repository the other methods use.
 * checkWifiState reads the initial state and registers WifiStateReceiver, whose broadcasts mostly
 * go through updateWifiState; stopListening undoes both registrations. The consumer shared by the
 * scanners classifies the scan and writes the record once the last result arrives.
 */
package com.alsato.boost.wifisecurity.ui.presenter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import ads.admob.ActionDispatcher;

import app.tasks.MultiTaskRunnable;
import app.wifi.scan.OptionalText;
import app.wifi.scan.WifiScanInfo;
import app.wifisecurity.scan.NetAccessScanner;
import app.wifisecurity.scan.SslSplitScanner;
import app.wifisecurity.scan.SslStripScanner;
import app.wifisecurity.scan.WifiAuthScanner;

import mvp.BasePresenter;

import com.adtiny.core.AdManager;

import mvpview.MvpView;

import alsato.antivirus.boost.applock.R;

import app.wifi.security.WifiSecurityStore;
import kc.WifiRepository;

import contract.WifiMainPresenter;
import contract.WifiSecurityMainView;

import runnables.DispatchRunnable;

import permission.PermissionRequester;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class WifiSecurityMainPresenter extends BasePresenter implements WifiMainPresenter {

    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 1: wifi disabled, 2: wifi enabled but not connected, 3: wifi connected
    public int networkState;
    // 1: idle, 2: scanning, 3: finished without risk, 4: finished with risk
    public int scanState;
    /**
     * Set only when a connection is seen while idle; after a risky scan, later connections are
     * compared against it.
     */
    public String connectedSsid;

    public PermissionRequester titleBarHelper;
    public WifiRepository wifiRepository;
    public WifiStateReceiver wifiStateReceiver;

    @Override
    public void attachView(MvpView mvpView) {
        WifiSecurityMainView view = (WifiSecurityMainView) mvpView;
        // networkState starts at Java's default 0, so the first updateWifiState call that reaches
        // a view always acts.
        scanState = 1;
        titleBarHelper = new PermissionRequester(view.getContext(), R.string.title_wifi_security);
        titleBarHelper.registerReceiver2();
        wifiRepository = WifiRepository.getInstance(view.getContext());
    }

    @Override
    public void stopListening() {
        WifiSecurityMainView view = (WifiSecurityMainView) getView();
        // With no view, neither receiver is unregistered; with a null context, the Wi-Fi receiver
        // stays in the field.
        if (view == null) {
            return;
        }

        titleBarHelper.unregisterReceiver2();
        if (wifiStateReceiver != null) {
            Context context = view.getContext();
            if (context != null) {
                context.unregisterReceiver(wifiStateReceiver);
                wifiStateReceiver = null;
            }
        }
    }

    @Override
    public void checkLocationPermission() {
        WifiSecurityMainView view = (WifiSecurityMainView) getView();
        if (view == null) {
            return;
        }

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Only the already-granted case reports to the view here. Otherwise a request starts with
        // an ActionDispatcher given this presenter.
        if (titleBarHelper.hasPermissions(permissions)) {
            view.onLocationPermissionResult(true);
        } else {
            titleBarHelper.startRequest(permissions, new ActionDispatcher(this, 25), true);
            AdManager.getInstance();
            AdManager.skipNextAppOpenAd();
        }
    }

    @Override
    public void checkWifiState() {
        WifiSecurityMainView view = (WifiSecurityMainView) getView();
        if (view == null) {
            return;
        }

        // initial state
        Context context = view.getContext();
        // Example: Wi-Fi is on but the active network is mobile data, which gives state 2.
        if (((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                updateWifiState(3);
            } else {
                updateWifiState(2);
            }
        } else {
            updateWifiState(1);
        }
        // broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiStateReceiver = new WifiStateReceiver();
        // A second call registers another receiver and overwrites this field, so call it once per
        // stopListening.
        context.registerReceiver(wifiStateReceiver, filter);
    }

    @Override
    public void startScan() {
        WifiSecurityMainView view = (WifiSecurityMainView) getView();
        if (view == null) {
            return;
        }

        // While scanState is 2 or 3, updateWifiState shows no connection changes.
        scanState = 2;
        List<WifiScanner> scanners = Arrays.asList(
                new NetAccessScanner(this),
                new WifiAuthScanner(this),
                new SslStripScanner(this),
                new SslSplitScanner(this)
        );
        // The count starts at 4. Only the accept call that brings it to 0 runs the summary, so
        // each scanner must deliver exactly one result.
        final AtomicInteger count = new AtomicInteger(scanners.size());
        Consumer<OptionalText> onSuccess = new Consumer<OptionalText>() {
            // The Vector and the atomic counter let accept run on several pool threads without
            // losing a result or running the summary twice.
            public final Vector<OptionalText> results = new Vector<>(scanners.size());

            @Override
            public void accept(OptionalText result) {
                results.add(result);
                if (count.decrementAndGet() == 0) {
                    // This is posted before scanState and the record change, so it cannot rely on
                    // either being updated yet.
                    mainHandler.post(new DispatchRunnable(WifiSecurityMainPresenter.this, 1));

                    // Only the first risky result is recorded
                    StringBuilder sb = new StringBuilder();
                    boolean allSuccess = true;
                    for (OptionalText item : results) {
                        // State 0 counts as passing. Results are in arrival order, so with several
                        // risky ones, which text is kept depends on timing. One risky result gives
                        // a comma followed by its text.
                        if (item.state != 0) {
                            allSuccess = false;
                            sb.append(',').append(item.text);
                            break;
                        }
                    }
                    scanState = allSuccess ? 3 : 4;

                    WifiSecurityStore dao = wifiRepository.dao;
                    // A network the user trusted stays trusted when it is scanned again.
                    boolean trusted = false;
                    for (WifiScanInfo entry : dao.getWhiteListEntries()) {
                        if (entry.ssid.equals(connectedSsid)) {
                            trusted = true;
                            break;
                        }
                    }
                    WifiScanInfo scanInfo = new WifiScanInfo(trusted,
                            connectedSsid, System.currentTimeMillis(), !allSuccess, sb.toString());
                    // The SSID is the key: an existing record is overwritten, otherwise a new one
                    // is inserted.
                    if (dao.hasSsid(scanInfo.ssid)) {
                        dao.update2(scanInfo);
                    } else {
                        dao.insert2(scanInfo);
                    }
                }
            }
        };

        for (WifiScanner scanner : scanners) {
            MultiTaskRunnable task = new MultiTaskRunnable(15, scanner, onSuccess);
            executor.execute(task);
        }
        // Reported right after submitting, without waiting for results.
        view.showScanStarted();
    }

    public void updateWifiState(int wifiState) {

        WifiSecurityMainView view = (WifiSecurityMainView) getView();
        if (view == null) {
            return;
        }

        // Repeated broadcasts for an unchanged state are ignored. networkState changes only after
        // the switch, even when no view method ran.
        if (wifiState == networkState) {
            return;
        }

        switch (wifiState) {
            case 1:
                view.showWifiDisabled();
                break;

            case 2:
                if (scanState == 1) {
                    view.showWifiEnabled();
                }
                break;

            case 3:
                Context context = view.getContext();
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
                // Android wraps UTF-8 SSIDs in double quotes, so "\"HomeNet\"" becomes HomeNet;
                // null connection info gives an empty string.
                String ssid = connectionInfo != null ? connectionInfo.getSSID().replace("\"", "") : "";
                // During or after a clean scan, nothing is shown here, though networkState still
                // becomes 3.
                if (scanState == 4) {
                    if (!Objects.equals(ssid, connectedSsid)) {
                        view.showWifiChanged();
                    }
                } else if (scanState == 1) {
                    this.connectedSsid = ssid;
                    view.showWifiConnected(ssid);
                }
                break;
        }

        networkState = wifiState;
    }

    public final class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiSecurityMainView view = (WifiSecurityMainView) getView();
            if (view == null) {
                return;
            }

            //connected and disconnected wifi
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    // A disconnect matters only when coming from connected; while Wi-Fi is off,
                    // the state stays 1.
                    if (networkState == 3) {
                        updateWifiState(2);
                    }
                } else if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    updateWifiState(3);
                }
            }

            //disabled and enabled wifi
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing extra counts as disabled. The enabling and disabling transition states
                // match neither branch.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    updateWifiState(1);
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    // Shown only when coming from disabled; networkState becomes 2 here.
                    if (networkState == 1) {
                        view.showWifiEnabled();
                        networkState = 2;
                    }
                }
            }
        }
    }

    /**
     * startScan treats a delivered state of 0 as passing.
     */
    public interface WifiScanner {
        void scan(Consumer<OptionalText> onSuccess);
    }
}
