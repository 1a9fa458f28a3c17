/*
 * Runs the whitelist screen's load, candidate-load, add and remove requests as runnables on a
 * cached thread pool, so none of them block the calling thread. attachView must run first, because
 * it obtains the WifiRepository singleton from the view's context.
 */
package com.alsato.boost.wifisecurity.ui.presenter;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.e_2;
import androidx.browser.trusted.g_2;

import app.wifi.scan.WifiScanInfo;

import mvp.BasePresenter;

import com.applovin.exoplayer2.b.e0_2;

import mvpview.MvpView;

import kc.WifiRepository;

import contract.WifiWhiteListPresenter;
import contract.WifiWhiteListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WifiSecurityWhiteListPresenter extends BasePresenter implements WifiWhiteListPresenter {

    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WifiRepository wifiRepository;

    @Override
    public void attachView(MvpView view) {
        wifiRepository = WifiRepository.getInstance(((WifiWhiteListView) view).getContext());
    }

    @Override
    public void loadWhiteList() {
        WifiWhiteListView view = (WifiWhiteListView) getView();
        // Only this request checks for a view and shows the loading indicator first. The other
        // three go straight to the pool, each task receiving this presenter and, for add and
        // remove, the entry.
        if (view == null) {
            return;
        }

        view.showLoading();
        Runnable task = new e_2(this, 21);
        executor.execute(task);
    }

    @Override
    public void loadAlternativeWifi() {
        Runnable task = new androidx.core.widget.a_2(this, 19);
        executor.execute(task);
    }

    @Override
    public void addToWhiteList(WifiScanInfo info) {
        Runnable task = new g_2(16, this, info);
        executor.execute(task);
    }

    @Override
    public void removeFromWhiteList(WifiScanInfo info) {
        Runnable task = new e0_2(13, this, info);
        executor.execute(task);
    }
}
