/*
 * Listener for the slide-down animation of the guide dialog's app screen. It hides the lock icon
 * when the slide starts and, when it ends, starts the fragment's slide-up animation on the same
 * view, which makes it one half of a repeating loop.
 */
package com.welvelix.common.permissionguide.activity;

import android.view.View;
import android.view.animation.Animation;

public final class LockIconHideAnimationListener implements Animation.AnimationListener {

    public final MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment fragment;

    public LockIconHideAnimationListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.fragment.lockIconView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Reads slideUpAnimation from the fragment when the animation ends, so the fragment must
        // have loaded it before then.
        this.fragment.appScreenView.startAnimation(this.fragment.slideUpAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
