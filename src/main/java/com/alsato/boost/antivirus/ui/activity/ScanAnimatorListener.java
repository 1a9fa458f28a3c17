/*
 * Sets the activity's isAnimating flag when an animation starts and clears it one second after the
 * animation ends. Outside a scan, back presses are ignored during that window.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ScanAnimatorListener extends AnimatorListenerAdapter {

    public final AntivirusMainActivity activity;

    public ScanAnimatorListener(AntivirusMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        activity.isAnimating = true;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.mainHandler.postDelayed(() -> activity.isAnimating = false, 1_000);
    }
}
