/*
 * A screen that switches the device torch through FlashlightHelper, updating the image and
 * vibrating when the torch turns on. The torch toggles once on a fresh start, on each tap of the
 * image and on each new intent, and onDestroy turns it off if still on. Closing goes through
 * finish(), which may show the "I_Torch" interstitial, optionally after a one-second "preparing
 * ad" dialog.
 */
package com.alsato.boost.toolbar.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import app.base.ui.BaseActivity;

import com.adtiny.core.AdManager;
import com.applovin.exoplayer2.ui.n_2;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import app.config.PrefsManager;

import org.greenrobot.eventbus.EventBus;

import alsato.antivirus.boost.applock.R;

import flashlight.FlashlightHelper;

import app.core2.ThLogger;

import presenter.ActivityPresenter;

import utils.AppInstallUtils;

public class FlashlightActivity extends BaseActivity<ActivityPresenter> implements View.OnClickListener {
    public static final ThLogger LOG = new ThLogger("FlashlightActivity");
    public FlashlightHelper flashlightHelper;
    public ImageView flashlightView;
    public Vibrator vibrator;

    /**
     * Does nothing once the activity is finishing. It closes through finishDirectly, so the ad
     * branch in finish() is not entered again.
     */
    public static void finishAfterAd(FlashlightActivity flashlightActivity) {
        if (!flashlightActivity.isFinishing()) {
            AdManager.getInstance().showInterstitialAd(flashlightActivity, "I_Torch", null);
            flashlightActivity.finishDirectly();
        }
    }

    public final void toggleFlashlight() {
        // Without a flash the call is only logged, and the image and state stay unchanged.
        if (this.flashlightHelper.hasFlashlight()) {
            this.flashlightHelper.toggle();
            // isOn is read after toggle(), so it holds the new state and vibration fires only when
            // switching on.
            boolean isOn = this.flashlightHelper.isOn;
            if (isOn) {
                this.vibrator.vibrate(200L);
            }

            ImageView view = this.flashlightView;
            int imageRes;
            if (isOn) {
                imageRes = R.drawable.img_flashlight_on;
            } else {
                imageRes = R.drawable.img_flashlight_off;
            }

            view.setImageResource(imageRes);
            // An AppInstallUtils event is posted after every successful toggle, on or off.
            EventBus.getDefault().post(new AppInstallUtils());
        } else {
            LOG.logDebugText("No flashlight");
        }

    }

    @Override
    public final void finish() {
        // If the ad SDK is not ready or no "I_Torch" ad is loaded, the screen closes at once.
        if (!AdManager.getInstance().isReady() || !AdManager.getInstance().isAdReady("I_Torch")) {
            super.finish();
        } else {
            // With the "app" flag set (default false), this shows a non-cancelable progress dialog
            // and posts n_2 one second later on the main looper. super.finish() is not called in
            // this branch.
            if (PrefsManager.getInstance().getBoolean("app", "shouldShowPreparingAdForTaskResult", false)) {
                Context context = this.getApplicationContext();
                ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
                parameter.message = context.getString(R.string.msg_preparing_ad);
                parameter.cancelable = false;
                parameter.title = "preparingAd";
                ProgressDialogFragment fragment = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("parameter", parameter);
                fragment.setArguments(bundle);
                fragment.listener = null;
                fragment.showWithTag(this, "ProgressDialogFragment");
                (new Handler(Looper.getMainLooper())).postDelayed(new n_2(this, 18), 1000L);
            } else {
                // Shows the ad, then closes right away.
                AdManager.getInstance().showInterstitialAd(this, "I_Torch", null);
                super.finish();
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Only the torch image responds to clicks.
        if (view.getId() == R.id.iv_flashlight) {
            this.toggleFlashlight();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_flashlight);
        this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.bg_flashlight));
        this.flashlightView = (ImageView) this.findViewById(R.id.iv_flashlight);
        this.flashlightView.setOnClickListener(this);
        this.flashlightHelper = new FlashlightHelper(this);
        this.vibrator = (Vibrator) this.getSystemService("vibrator");
        // Only a fresh start switches the torch. An instance recreated with saved state leaves it
        // untouched.
        if (savedInstanceState == null) {
            this.toggleFlashlight();
        }
    }

    @Override
    public final void onDestroy() {
        // Turns the torch off on exit, using the same hasFlashlight guard as toggleFlashlight.
        if (this.flashlightHelper.hasFlashlight() && this.flashlightHelper.isOn) {
            this.toggleFlashlight();
        }

        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching this existing instance flips the torch again rather than opening a
        // second screen.
        this.toggleFlashlight();
    }

    // Finishes without going through the ad handling in finish()
    private void finishDirectly() {
        super.finish();
    }
}
