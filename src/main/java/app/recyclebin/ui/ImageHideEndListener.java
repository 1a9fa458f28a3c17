/*
 * Runs when the viewer's bar-hiding animation finishes. It records that the bars are now hidden
 * and clears the flag marking that a bar animation is in progress.
 */
package app.recyclebin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenImageViewActivity;

public final class ImageHideEndListener extends AnimatorListenerAdapter {
    public final WhatsGarriRenImageViewActivity activity;

    public ImageHideEndListener(WhatsGarriRenImageViewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onAnimationEnd(Animator animation) {
        activity.barsVisible = false;
        activity.barsAnimating = false;
    }
}
