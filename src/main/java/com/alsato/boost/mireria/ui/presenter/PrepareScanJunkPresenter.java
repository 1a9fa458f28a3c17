package com.alsato.boost.mireria.ui.presenter;

import android.os.Handler;
import android.os.Looper;

import app.core2.ThLogger;
import app.junk.JunkScanner;
import contract.IPrepareScanJunkPresenter;
import contract.IPrepareScanJunkView;
import mvp.BasePresenter;

/**
 * Prepares the junk scanner (storage layout and junk patterns) off the main thread while the entry
 * screen animates, then asks the view to show the entry ad and open the scan screen.
 */
public class PrepareScanJunkPresenter extends BasePresenter<IPrepareScanJunkView> implements IPrepareScanJunkPresenter {
    public static final ThLogger LOG = ThLogger.forClass(PrepareScanJunkPresenter.class);

    public final Handler handler = new Handler(Looper.getMainLooper());
    public JunkScanner junkScanner;

    @Override
    public void prepareScan() {
        IPrepareScanJunkView view = this.view;
        if (view == null) {
            return;
        }
        // The scanner is built here on the main thread from the view's context; only prepare()
        // runs on the worker thread.
        final JunkScanner scanner = new JunkScanner(view.getContext());
        junkScanner = scanner;
        new Thread(() -> {
            scanner.prepare();
            // The result goes back to the main looper. The view is read again because it may have
            // been dropped while prepare() ran.
            handler.post(() -> {
                IPrepareScanJunkView currentView = PrepareScanJunkPresenter.this.view;
                if (currentView != null) {
                    currentView.showAdAndStartScan(scanner);
                }
            });
        }).start();
    }

    @Override
    public JunkScanner getJunkFinder() {
        return junkScanner;
    }

    @Override
    public void onDropView() {
        // Drops a pending result post, so a dropped view never gets showAdAndStartScan. The worker
        // thread itself keeps running to the end of prepare().
        handler.removeCallbacksAndMessages(null);
    }
}
