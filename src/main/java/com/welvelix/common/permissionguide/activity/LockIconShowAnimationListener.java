/*
 * Listener for the slide-up animation: once the app screen has slid back up, it shows the lock
 * icon again and schedules the fragment's slide-down runnable 3000 ms later, which closes the loop
 * that the hide listener opens.
 */
package com.welvelix.common.permissionguide.activity;

import android.view.View;
import android.view.animation.Animation;

public final class LockIconShowAnimationListener implements Animation.AnimationListener {

    public final MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment fragment;

    public LockIconShowAnimationListener(MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity.MiuiOldAndHuaweiNewAntiKilledGuideDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.lockIconView.setVisibility(View.VISIBLE);
        // Posted on the same view whose callbacks the fragment removes in onStop, so stopping the
        // fragment cancels this delay.
        fragment.appScreenView.postDelayed(fragment.slideDownRunnable, 3000);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
