/*
 * Runs a short exit step that shows an interstitial ad and then closes itself. On the first resume
 * it asks the ad manager for the "I_AppEnter" interstitial, and finishes at once if that ad is not
 * ready or does not show. When the ad did show, mIsShowingAd is set. The next resume, after the ad
 * closes, then spins the windmill and finishes one second later. The flag is saved across
 * recreation so a restored screen does not request the ad again, and onPause stops the spin.
 */
package com.alsato.boost.main.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.base.ui.BaseActivity;
import com.alsato.boost.main.ui.view.Windmill;

import app.core2.ThLogger;
import com.adtiny.core.AdManager;

import alsato.antivirus.boost.applock.R;

public class ExitingActivity extends BaseActivity {
    private static final ThLogger gDebug = ThLogger.forClass(ExitingActivity.class);
    private static final String KEY_IS_SHOWING_AD = "is_showing_ad";

    private Windmill mWindmill;
    private boolean mIsShowingAd = false;

    /**
     * Passing 0, 0 removes the enter animation so the screen appears without a transition.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ExitingActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skips layout setup when the activity is already finishing at this point.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_exting);
        mWindmill = (Windmill) findViewById(R.id.windmill);

        // Restores whether an ad was already shown, so onResume takes the windmill path instead of
        // requesting another ad.
        if (savedInstanceState != null) {
            mIsShowingAd = savedInstanceState.getBoolean(KEY_IS_SHOWING_AD);
        }
    }

    @Override
    public void onPause() {
        // Cancels the spin and clears the reference so the next onResume builds a fresh animator.
        Windmill windmill = mWindmill;
        ObjectAnimator rotationAnimator = windmill.rotationAnimator;
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            windmill.rotationAnimator = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // True only after showInterstitialAd reported success, so this branch runs when the user
        // comes back from the ad.
        if (mIsShowingAd) {
            // Restart the windmill rotation
            Windmill windmill = mWindmill;
            ObjectAnimator rotationAnimator = windmill.rotationAnimator;
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
            }
            windmill.rotationAnimator = ObjectAnimator.ofFloat(windmill.fanView, View.ROTATION, 0f, 360f);
            // One full turn every 5000 ms at constant speed, repeated until onPause cancels it.
            windmill.rotationAnimator.setDuration(5_000);
            windmill.rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            windmill.rotationAnimator.setInterpolator(new LinearInterpolator());
            windmill.rotationAnimator.start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Avoids a second finish call if the activity was already closing when the
                    // one-second delay ran out.
                    if (isFinishing()) {
                        return;
                    }

                    finish();
                }
            }, 1000);

        } else {
            showAd();
        }
    }

    private void showAd() {
        if (AdManager.getInstance().isAdReady("I_AppEnter")) {
            gDebug.info("Show app exit interstitial ads");
            mIsShowingAd = AdManager.getInstance().showInterstitialAd(this, "I_AppEnter", null);
            // A false result means no ad appeared, so there is nothing to wait for.
            if (!mIsShowingAd) {
                finish();
            }

        } else {
            gDebug.logWarning("Ad not loaded, just finish", null);
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_SHOWING_AD, mIsShowingAd);
        super.onSaveInstanceState(outState);
    }
}
