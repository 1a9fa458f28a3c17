/*
 * Runs when the preview title bar has slid back into place. It sets zoomEnabled so the next toggle
 * hides the bar again, and clears fullscreen so the toggle listener accepts clicks.
 */
package app.recyclebin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;

public final class RecycledPreviewShowEndListener extends AnimatorListenerAdapter {
    public final RecycledFilePreviewActivity activity;

    public RecycledPreviewShowEndListener(RecycledFilePreviewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onAnimationEnd(Animator animation) {
        activity.zoomEnabled = true;
        activity.fullscreen = false;
    }
}
