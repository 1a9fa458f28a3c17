/*
 * Fades a scroller view and its bubble view back in with matching 150 ms animations, tracked by a
 * shown flag. shown starts true, so fadeInViews does nothing until something sets the flag to
 * false. After that, one call animates both views to full opacity and zero x-translation and sets
 * shown again, so repeated calls do not restart the animation.
 */
package widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public final class FastScrollerCallback implements FastScroller.Callback {

    public static final LinearOutSlowInInterpolator slowInterpolator = new LinearOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator fastInterpolator = new FastOutLinearInInterpolator();

    @NonNull
    public final View container;
    public boolean pending;
    /**
     * True means the views count as visible, so fadeInViews returns at once.
     */
    public boolean shown = true;

    public FastScrollerCallback(@NonNull ViewGroup container) {
        this.container = container;
    }

    public final void fadeInViews(@NonNull View view, @NonNull View bubbleView) {
        if (shown) {
            return;
        }

        shown = true;

        view.animate()
                .alpha(1F)
                .translationX(0F)
                .setDuration(150L)
                .setInterpolator(slowInterpolator)
                .start();
        bubbleView.animate()
                .alpha(1F)
                .translationX(0F)
                .setDuration(150L)
                .setInterpolator(slowInterpolator)
                .start();
    }
}
