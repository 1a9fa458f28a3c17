/*
 * Keeps the scan animation looping. Each time a pass ends, this listener may flip the view's two
 * images to their alternates, then restarts the view's animator set.
 */
package common.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.common.ui.view.ScanAnimationView;

public final class ScanAnimationEndListener extends AnimatorListenerAdapter {

    public final ScanAnimationView scanView;

    public ScanAnimationEndListener(ScanAnimationView scanView) {
        this.scanView = scanView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Swap between the first and the alternate pair of images
        if (this.scanView.firstAlternateImageResId != 0 && this.scanView.secondAlternateImageResId != 0) {
            // The flag flips on every pass, so the images cycle first pair, alternate pair, first
            // pair, and so on.
            if (this.scanView.isAlternateShown) {
                this.scanView.firstImageView.setImageResource(this.scanView.firstImageResId);
                this.scanView.secondImageView.setImageResource(this.scanView.secondImageResId);
                this.scanView.isAlternateShown = false;
            } else {
                this.scanView.firstImageView.setImageResource(this.scanView.firstAlternateImageResId);
                this.scanView.secondImageView.setImageResource(this.scanView.secondAlternateImageResId);
                this.scanView.isAlternateShown = true;
            }
        }

        // Restarting from the end callback is what makes the loop; a null set ends it.
        if (this.scanView.animatorSet != null) {
            this.scanView.animatorSet.start();
        }
    }
}
