/*
 * Opens the junk scan flow with an animated waiting screen. If both junk and cache were cleaned
 * within the threshold and "always optimize" is off, it jumps straight to the clean screen without
 * scanning. Otherwise it asks for storage permission; once granted, it starts the animation and
 * has the presenter prepare a scanner. When showAdAndStartScan is called, the scanner is handed to
 * ScanJunkActivity through EventTracker. This happens at once if the interstitial fails to show,
 * or in onResume after an ad was shown.
 */
package com.alsato.boost.mireria.ui.activity;

import contract.IPrepareScanJunkPresenter;
import contract.IPrepareScanJunkView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.base.ui.PermissionCheckActivity;
import app.jump.JumpIntentHandler;
import app.junk.JunkScanner;
import app.core2.ThLogger;
import mvp.PresenterBinding;
import app.config.PrefsManager;
import app.util2.EventTracker;

import com.alsato.boost.common.ui.view.ScanAnimationView;
import com.alsato.boost.mireria.ui.presenter.PrepareScanJunkPresenter;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

@PresenterBinding(PrepareScanJunkPresenter.class)
public class PrepareScanJunkActivity extends PermissionCheckActivity<IPrepareScanJunkPresenter> implements IPrepareScanJunkView {
    public static final ThLogger gDebug = new ThLogger("PrepareScanJunkActivity");

    public ScanAnimationView scanAnimationView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean adShown = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_scan_junk);

        TitleBar.TitleConfigure configure = ((TitleBar) findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(R.string.title_junk_clean);
        configure.setLeftButton(v -> finish());
        configure.refresh();
        scanAnimationView = findViewById(R.id.preparing_scan_view);
        scanAnimationView.firstImageView.setImageResource(R.drawable.img_vector_junk_scan_01);
        scanAnimationView.secondImageView.setImageResource(R.drawable.img_vector_junk_scan_02);

        long now = System.currentTimeMillis();
        // The threshold defaults to 300000 ms (5 × 60 × 1000), with the default passed before the
        // key.
        long scanThresholdTime = PrefsManager.getInstance().getLong(5 * 60 * 1000L, "ScanJunkInEntryInterval");
        SharedPreferences mireRiaPreferences = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so the gap is huge and the scan goes ahead. A junk clean
        // 120000 ms ago is under 300000, so this branch is entered.
        if (now - (mireRiaPreferences == null ? 0L : mireRiaPreferences.getLong("last_clean_junk_time", 0L)) < scanThresholdTime) {
            SharedPreferences cachePreferences = getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
            // Both the junk and cache timestamps must be recent before the scan is skipped.
            if (now - (cachePreferences == null ? 0L : cachePreferences.getLong("last_clean_cache_time", 0L)) < scanThresholdTime) {
                // Junk has been cleaned recently
                SharedPreferences sharedPreferences = getSharedPreferences("main", Context.MODE_PRIVATE);
                boolean alwaysOptimizeEnabled = sharedPreferences != null && sharedPreferences.getBoolean("always_optimize_enabled", false);
                if (!alwaysOptimizeEnabled) {
                    CleanJunkActivity.startWithoutCleaning(this);
                    // Finishing here removes this screen from the back stack, and the early return
                    // avoids requesting permission.
                    finish();
                    return;
                }
            }
        }

        requestStoragePermission();
    }

    @Override
    public final void onResultReady() {
    }

    @Override
    public final int getTitleResId() {
        return R.string.title_junk_clean;
    }

    @Override
    public final void onPermissionGranted() {
        // The animation starts only after permission, so a denial leaves the screen static.
        scanAnimationView.startScanAnimation();
        getPresenter().prepareScan();
    }

    @Override
    public final void onPermissionDenied() {
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onDestroy() {
        // Clears all pending callbacks and messages on the main-looper handler so none run after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public final void showAdAndStartScan(JunkScanner junkFinder) {
        JumpIntentHandler.warmUpJumpIntent(getIntent());

        com.adtiny.core.AdManager.getInstance().showInterstitialAd(this, "I_PreScanJunk", new com.adtiny.core.AdManager.ShowCallback() {
            @Override
            public final void onAdShowed() {
                // This flag is checked in onResume, which starts the scan once the user comes back
                // from the ad.
                adShown = true;
            }
            @Override
            public final void onAdFailedToShow() {
                gDebug.logError("==> onAdFailedToShow", null);
                Activity activity = PrepareScanJunkActivity.this;
                Intent intent = new Intent(activity, ScanJunkActivity.class);
                // The finder is handed to ScanJunkActivity through EventTracker under this key. It
                // must be stored before the activity starts so the scan screen can find it.
                EventTracker.getInstance().putObject(junkFinder, "mireria://junkfinder");
                activity.startActivity(intent);
                activity.finish();
            }
            @Override
            public final void onAdClosed() {

            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Checking isFinishing stops the scan screen from starting again once this activity is
        // already closing.
        if (adShown && !isFinishing()) {
            // This path takes the scanner from the presenter because the callback's parameter is
            // not available here.
            JunkScanner junkFinder = getPresenter().getJunkFinder();
            Intent intent = new Intent(this, ScanJunkActivity.class);
            EventTracker.getInstance().putObject(junkFinder, "mireria://junkfinder");
            startActivity(intent);
            finish();
        }
    }

    @Nullable
    @Override
    public final String getAdScene() {
        return null;
    }
}
