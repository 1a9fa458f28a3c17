/*
 * Shows a splash screen that may display one splash ad, then opens a target activity described by
 * intent extras. onCreate reads the target and options and goes straight to the target when
 * offline; otherwise it starts the flow, first waiting 500 ms if AdManager is not yet initialized.
 * On Android M and later, missing permissions are requested before loadAndShowAd creates a
 * presenter, attaches a listener and starts loading, while a 3-second timer abandons an ad that
 * has not loaded. Every exit goes through launchTarget, which can enforce a minimum 3-second
 * splash and uses isFinishing so the target starts only once.
 */
package com.welvelix.common.ad;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.adtiny.core.AdManager;

import alsato.antivirus.boost.applock.R;

import app.core2.ThLogger;
import app.util2.DeviceUtils;
import com.welvelix.common.ad.statistics.AdStatistics;
import com.welvelix.common.ad.model.AdShowResult;
import com.welvelix.common.ad.presenter.AdPresenterCallback;
import com.welvelix.common.ad.presenter.SplashAdPresenter;
import com.welvelix.common.ad.presenter.listener.SplashAdListener;
import com.welvelix.common.ad.provider.AdProvider;
import com.welvelix.common.ad.provider.SplashAdProvider;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends FragmentActivity {

    private ThLogger logger = ThLogger.createLogger("SplashActivity");

    private int bottomLogoResId;

    private String targetClassName;
    private Bundle targetExtras;
    private String targetAction;
    /**
     * -1 means no flags were supplied; launchTarget applies flags only when they are zero or more.
     */
    private int targetFlags = -1;

    private SplashAdPresenter adPresenter;
    private String adPresenterName;

    /**
     * elapsedRealtime taken just after loading starts; it stays 0 until then, which makes
     * launchTarget skip its minimum-duration delay.
     */
    private long startTimeMillis;

    /**
     * Set when the ad is clicked and saved in onSaveInstanceState, so returning from the ad's
     * destination sends the user on to the target, even after the activity was recreated.
     */
    private boolean adClicked;
    private boolean paused;

    private ArrayList<String> requiredPermissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        Intent intent = getIntent();
        targetClassName = intent.getStringExtra("target_class_name");
        targetExtras = intent.getBundleExtra("target_intent_bundle");
        targetAction = intent.getStringExtra("target_intent_action");
        targetFlags = intent.getIntExtra("target_intent_flags", -1);
        // A resource id of 0 means no bottom logo, and the logo view is then hidden.
        bottomLogoResId = intent.getIntExtra("bottom_logo_res_id", 0);
        adPresenterName = intent.getStringExtra("ad_presenter_str");

        requiredPermissions = intent.getStringArrayListExtra("request_permissions");

        if (savedInstanceState != null) {
            adClicked = savedInstanceState.getBoolean("ad_clicked");
        }

        // The comparison is strict, so this runs on API 22 and above only.
        if (Build.VERSION.SDK_INT > 21) {
            getWindow().setStatusBarColor(Color.GRAY);
        }

        ImageView bottomLogoView = findViewById(R.id.iv_splash_bottom);
        if (bottomLogoResId != 0) {
            bottomLogoView.setImageResource(bottomLogoResId);
            bottomLogoView.setVisibility(View.VISIBLE);
        } else {
            bottomLogoView.setVisibility(View.GONE);
        }

        // With no network no ad can load, so the target opens at once with no minimum delay.
        if (!DeviceUtils.isNetworkAvailable(SplashActivity.this)) {
            launchTarget(false);
            return;
        }

        // A single 500 ms wait gives AdManager time to initialize; the flow then starts whether or
        // not initialization has finished.
        if (!AdManager.getInstance().initialized) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    startSplashFlow();
                }
            }, 500);
        } else {
            startSplashFlow();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("ad_clicked", adClicked);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A click means the ad took the user elsewhere; on coming back the splash is left at once
        // instead of waiting for onAdClosed.
        if (adClicked) {
            launchTarget(false);
        }

        paused = false;

    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;

    }

    private void startSplashFlow() {
        // Runtime permission requests exist only from Android M, so older versions go straight to
        // the ad.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        } else {
            loadAndShowAd();
        }
    }

    private void loadAndShowAd() {
        // The previous presenter is destroyed first, so repeated calls do not leave two presenters
        // loading into the same container.
        if (adPresenter != null) {
            adPresenter.destroy(this);
        }

        adPresenter = AdManager.getInstance().createSplashAdPresenter(SplashActivity.this, adPresenterName);
        if (adPresenter == null) {
            logger.error("Cannot create splashAdPresenter");
            launchTarget(true);
            return;
        }

        ViewGroup adContainer = findViewById(R.id.fl_ad_container);
        adPresenter.adContainer = adContainer;
        // 180000 ms is handed to the presenter as its timeout; the activity's own 3-second check
        // below bounds how long the splash waits for a load.
        adPresenter.timeoutMillis = 180000L;
        adPresenter.listener = new SplashAdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad uses the delayed launch, so the splash lasts at least 3 seconds
                // from the start of loading.
                launchTarget(true);
            }

            @Override
            public void onAdClicked() {
                adClicked = true;
            }

            // Shows the loaded splash ad in the container and records the show
            @Override
            public void onAdLoaded(String adProviderName) {
                // The activity may already be leaving, for example after the 3-second timer fired;
                // a late ad is then ignored.
                if (isFinishing()) {
                    return;
                }

                // Each check below ends the splash at once with launchTarget(false): a destroyed
                // presenter, AdShowChecker refusing the presenter name, no loaded provider, a
                // provider that is not a SplashAdProvider, or one without an ad view.
                SplashAdPresenter presenter = adPresenter;
                SplashAdPresenter.logger.info("showAd, Presenter: " + presenter.presenterName);
                AdShowResult showResult = new AdShowResult();
                if (presenter.destroyed) {
                    SplashAdPresenter.logger.warn("Presenter is destroyed, cancel show Ad");
                    launchTarget(false);
                    return;
                }
                if (!AdShowChecker.shouldShow(presenter.presenterName)) {
                    SplashAdPresenter.logger.warn("Shouldn't show, cancel show Ad");
                    launchTarget(false);
                    return;
                }
                AdProvider loadedAdProvider = presenter.getLoadedAdProvider();
                if (loadedAdProvider == null) {
                    SplashAdPresenter.logger.error("No ad provider is loaded, cancel show ad");
                    launchTarget(false);
                    return;
                }
                if (!(loadedAdProvider instanceof SplashAdProvider)) {
                    SplashAdPresenter.logger.error("Not SplashAdProvider");
                    launchTarget(false);
                    return;
                }
                SplashAdPresenter.logger.info("showAd for " + presenter.presenterName + ", loadedAdProvider: " + loadedAdProvider.getAdProviderEntity());
                SplashAdProvider splashAdProvider = (SplashAdProvider) loadedAdProvider;
                if (splashAdProvider.getAdView() == null) {
                    SplashAdPresenter.logger.error("adView of splashAdProvider is null, cancel show ad");
                    launchTarget(false);
                    return;
                }
                showResult.extraData = splashAdProvider.getExtraData();
                // A single timestamp feeds both the provider and presenter show records, so the
                // two agree.
                long currentTimeMillis = System.currentTimeMillis();
                AdStatistics.getInstance().recordProviderShowTime(presenter.presenterName, loadedAdProvider.getAdProviderEntity(), currentTimeMillis);
                AdStatistics.getInstance().recordPresenterShowTime(presenter.presenterName, currentTimeMillis);
                AdPresenterCallback callback = presenter.callback;
                if (callback != null) {
                    callback.onAdShown();
                }
                AdStatistics.getInstance().markAdShown(loadedAdProvider.getAdProviderEntity().vendorName);
                // In debug mode a toast names the provider that filled the slot.
                if (AdStatistics.getInstance().isDebugEnabled()) {
                    Toast.makeText(presenter.context, loadedAdProvider.getAdProviderEntity().displayName, Toast.LENGTH_LONG).show();
                }
                showResult.shown = true;
            }
        };
        adPresenter.loadAd(SplashActivity.this);

        // Taken after loadAd, so the 3-second minimum in launchTarget is measured from the start
        // of loading.
        startTimeMillis = SystemClock.elapsedRealtime();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                // Only an unloaded ad ends the splash here; once an ad has loaded, its close or
                // click path decides when to leave.
                if (!adPresenter.isAdLoaded()) {
                    logger.info("Reach max duration. Just finish splash");
                    launchTarget(false);
                }
            }
        }, 3000);
    }

    private void launchTarget(boolean showDelay) {
        // Once finish() has run, isFinishing is true, so later exits from the timer, the close
        // callback or onResume after a click are ignored.
        if (isFinishing()) {
            return;
        }

        Runnable launchRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked again because a posted run may fire after another path has already
                // finished the activity.
                if (isFinishing()) {
                    return;
                }

                if (targetClassName != null) {
                    try {
                        // The target class is looked up by name; if it is not found, the error is
                        // logged and the splash still finishes.
                        Intent intent = new Intent(SplashActivity.this, Class.forName(targetClassName));
                        if (targetExtras != null) {
                            intent.putExtras(targetExtras);
                        }
                        if (targetAction != null) {
                            intent.setAction(targetAction);
                        }
                        if (targetFlags >= 0) {
                            intent.setFlags(targetFlags);
                        }
                        startActivity(intent);
                        // Zero animations make the switch from splash to target immediate.
                        overridePendingTransition(0, 0);
                    } catch (ClassNotFoundException e) {
                        logger.logError(null, e);
                    }
                }

                finish();
            }
        };

        if (!showDelay) {
            launchRunnable.run();
            return;
        }

        // Example: the ad closes 1200 ms after loading began, so delta is 1200 and the launch is
        // posted 1800 ms later. At 3500 ms, or while startTimeMillis is still 0, it runs at once.
        long currentTimeMillis = SystemClock.elapsedRealtime();
        long delta = currentTimeMillis - startTimeMillis;
        if (startTimeMillis > 0 && delta > 0 && delta < 3000) {
            new Handler().postDelayed(launchRunnable, 3000 - delta);
        } else {
            launchRunnable.run();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        if (requiredPermissions == null || requiredPermissions.isEmpty()) {
            loadAndShowAd();
            return;
        }

        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : requiredPermissions) {
            // Only permissions not yet granted are requested; if every one is already granted, the
            // ad flow starts without a prompt.
            if (checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }

        if (permissionsNeeded.size() == 0) {
            loadAndShowAd();
        } else {
            String[] permissions = new String[permissionsNeeded.size()];
            permissionsNeeded.toArray(permissions);
            // 1024 is the request code matched in onRequestPermissionsResult.
            requestPermissions(permissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1024) {
            boolean allGranted = true;
            // An empty grantResults leaves allGranted true, so the ad flow continues.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                loadAndShowAd();
                return;
            }
        }

        // Any denial, or a result for another request code, skips the ad and opens the target at
        // once.
        logger.error("Request permission failed.");
        launchTarget(false);
    }

    /**
     * Back does nothing, so the splash ends only through launchTarget.
     */
    @Override
    public void onBackPressed() {
        // Disable back key
    }
}
