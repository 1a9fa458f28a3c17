/*
 * Runs when the preview title bar has finished sliding up. It clears zoomEnabled so the next
 * toggle slides the bar back. It also clears fullscreen, which lets the toggle listener accept the
 * next click.
 */
package app.recyclebin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.whatsappcleaner.ui.activity.RecycledFilePreviewActivity;

public final class RecycledPreviewHideEndListener extends AnimatorListenerAdapter {
    public final RecycledFilePreviewActivity activity;

    public RecycledPreviewHideEndListener(RecycledFilePreviewActivity activity) {
        this.activity = activity;
    }

    @Override public final void onAnimationEnd(Animator animation) {
        activity.zoomEnabled = false;
        activity.fullscreen = false;
    }
}
