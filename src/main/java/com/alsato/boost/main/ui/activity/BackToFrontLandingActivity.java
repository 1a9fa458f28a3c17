/*
 * Landing screen shown when the app comes back to the foreground. It shows a progress bar and then
 * either starts a background ad wait or schedules its own close after two seconds. An ad path is
 * taken only when back-to-front app-open ads are enabled in the "ads" config, the stored launch
 * count is above zero and the user is not Pro. AdConfig decides between the interstitial and
 * app-open variants. Each variant logs a "show_aod_back_to_front" event and hands the start time
 * to a runnable on a new thread. isAdShowing stops a later resume from starting a second wait.
 */
package com.alsato.boost.main.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;

import com.adtiny.core.AdManager;

import alsato.antivirus.boost.applock.R;

import ads.config.AdConfig;
import analytics.Analytics;
import app.base.ui.BaseActivity;
import app.core.LicenseController;
import app.ui.listener.BackToFrontAdWaitRunnable;
import app.ui.listener.BackToFrontFinishRunnable;
import app.core2.ThLogger;
import presenter.ActivityPresenter;
import app.config.PrefsManager;

import java.util.HashMap;

public class BackToFrontLandingActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger LOG = new ThLogger("BackToFrontLandingActivity");

    public ProgressBar progressBar;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Both flags are volatile because the activity is handed to background threads that may read
     * them.
     */
    public volatile boolean isAdShowing = false;
    public volatile boolean isBackToFrontShown = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AdManager is initialized here, before onResume can start an ad wait.
        AdManager.getInstance().init(this);

        setContentView(R.layout.activity_landing);

        progressBar = findViewById(R.id.pb_loading);

        isBackToFrontShown = false;
    }

    @Override
    public final void onPause() {
        LOG.logDebugText("==> onPause");

        // The spinner is hidden while paused; onResume makes it visible again.
        progressBar.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        LOG.logDebugText("==> onResume");

        progressBar.setVisibility(View.VISIBLE);

        // A launch count of 0 skips the ad, so it is never shown on the very first launch.
        if (!isBackToFrontShown) {
            if (PrefsManager.getInstance().getBoolean("ads", "IsAppOpenAdForBackToFrontEnabled", true)) {
                SharedPreferences prefs = getSharedPreferences("main", Context.MODE_PRIVATE);
                int launchTimes = prefs == null ? 0 : prefs.getInt("launch_times", 0);
                if (launchTimes > 0 && !LicenseController.isPro(this)) {
                    // A second resume during an ad wait returns early. It starts no new thread and
                    // schedules no delayed finish.
                    if (isAdShowing) {
                        return;
                    }
                    isAdShowing = true;
                    if (AdConfig.isInterstitialForAppOpen()) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("content_type", "Interstitial");
                        Analytics.getInstance().sendEvent("show_aod_back_to_front", params);

                        long startShowAdTime = SystemClock.elapsedRealtime();
                        new Thread(new BackToFrontAdWaitRunnable(this, startShowAdTime)).start();
                    } else {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("content_type", "AppOpen");
                        Analytics.getInstance().sendEvent("show_aod_back_to_front", params);

                        long startShowAdTime = SystemClock.elapsedRealtime();
                        new Thread(new com.applovin.exoplayer2.b.c0_2(this, startShowAdTime, 2)).start();
                    }
                    // On the ad path, the two-second finish below is never scheduled.
                    return;
                }
            }
        }

        // Fallback when no ad is attempted: the landing screen closes itself after 2000 ms.
        handler.postDelayed(new BackToFrontFinishRunnable(this, 0), 2000);
    }

    public final void finishLanding() {
        LOG.logDebugText("==> afterShowAppOpenAd");

        finish();
        // Passing zero animations after finish() removes the exit transition, so the landing
        // screen vanishes without one.
        overridePendingTransition(0, 0);
    }

    /**
     * The empty body ignores the back key while landing.
     */
    @Override
    public final void onBackPressed() {
    }
}
