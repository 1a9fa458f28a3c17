package com.applovin.exoplayer2.ui;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.adtiny.core.AdManager;
import com.alsato.boost.main.ui.activity.developer.MiscInfoDebugActivity;
import com.alsato.boost.networkspeed.ui.presenter.NetworkSpeedTestPresenter;
import com.alsato.boost.toolbar.ui.activity.FlashlightActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenMainActivity;
import com.welvelix.common.ui.dialog.BaseRateStarsDialogFragment;

import app.license.AdvertisingIds;
import app.scan.view.NetworkSpeedTestViewImpl;

/**
 * The app's shared posted / background step (an obfuscation-leftover lambda bucket): kind picks the
 * step and target is the screen, presenter or view it acts on.
 */
public final class n_2 implements Runnable {
    public final Object target;
    public final int kind;

    public n_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12: {
                // Background: reads the Google advertising id, then shows it in its row.
                final MiscInfoDebugActivity activity = (MiscInfoDebugActivity) target;
                // The id is fetched before switching threads; only the field and the row update
                // run on the UI thread.
                final String advertisingId = AdvertisingIds.fetchAdvertisingId(activity.getApplicationContext());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.advertisingId = advertisingId;
                        // The id is stored even when the row is not built yet, so it can be filled
                        // in later.
                        if (activity.advertisingIdItem != null) {
                            activity.advertisingIdItem.setValue(advertisingId);
                        }
                    }
                });
                return;
            }
            case 14: {
                // The download test starts: the speed test view shows it is busy.
                NetworkSpeedTestViewImpl view = (NetworkSpeedTestViewImpl) ((NetworkSpeedTestPresenter) target).view;
                // The presenter's view can be null, and then this step does nothing.
                if (view != null) {
                    view.setLoading(true);
                }
                return;
            }
            case 15:
                // The network info query starts: the speed test view shows it is busy.
                ((NetworkSpeedTestViewImpl) target).setLoading(true);
                return;
            case 18: {
                // Flashlight closing after the "preparing ad" pause: the pause dialog goes, the
                // interstitial shows and the screen closes.
                FlashlightActivity activity = (FlashlightActivity) target;
                // Skipped when the screen is already closing.
                if (activity.isFinishing()) {
                    return;
                }
                Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("ProgressDialogFragment");
                // dismissAllowingStateLoss is used because this posted step can run after the
                // activity has saved its state.
                if (dialog instanceof DialogFragment) {
                    ((DialogFragment) dialog).dismissAllowingStateLoss();
                }
                // Closes without going through finish() again, which would start this pause anew.
                FlashlightActivity.finishAfterAd(activity);
                return;
            }
            case 19:
                // After the results appeared (state 2), the list is shown.
                ((WhatsGarriRenMainActivity) target).showState(3);
                return;
            case 22: {
                // A second after the star demo ended, the demo rating is cleared for the user.
                BaseRateStarsDialogFragment dialog = (BaseRateStarsDialogFragment) target;
                // Skipped once the dialog is no longer added, so its views are not touched after
                // it has gone.
                if (!dialog.isAdded()) {
                    return;
                }
                dialog.animating = false;
                dialog.ratingBar.setRating(0);
                return;
            }
        }
    }
}
