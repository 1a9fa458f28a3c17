/*
 * Runs when the viewer's bar-showing animation finishes. It records that the bars are now visible
 * and clears the flag marking that a bar animation is in progress.
 */
package app.recyclebin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenImageViewActivity;

public final class ImageShowEndListener extends AnimatorListenerAdapter {
    public final WhatsGarriRenImageViewActivity activity;

    public ImageShowEndListener(WhatsGarriRenImageViewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onAnimationEnd(Animator animation) {
        activity.barsVisible = true;
        activity.barsAnimating = false;
    }
}
