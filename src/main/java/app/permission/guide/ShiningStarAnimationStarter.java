/*
 * Replaces the star view's alpha animation with a new one that goes from 0 up to 255 and back over
 * 1.5 seconds and repeats forever; each update goes to a StarAlphaUpdater.
 */
package app.permission.guide;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.alsato.boost.telsara.ui.view.ShiningStarView;
import com.alsato.boost.telsara.ui.view.StarAlphaUpdater;

public final class ShiningStarAnimationStarter implements Runnable {

    public final ShiningStarView starView;

    public ShiningStarAnimationStarter(ShiningStarView starView) {
        this.starView = starView;
    }

    @Override
    public final void run() {
        if (starView.alphaAnimator != null) {
            // Listeners are removed before end(), so ending the old animator does not notify them.
            starView.alphaAnimator.removeAllListeners();
            starView.alphaAnimator.end();
        }

        starView.paint.setAlpha(255);

        starView.alphaAnimator = ValueAnimator.ofFloat(0, 255, 0);
        starView.alphaAnimator.setInterpolator(new LinearInterpolator());
        starView.alphaAnimator.setDuration(1500);
        starView.alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        starView.alphaAnimator.addUpdateListener(new StarAlphaUpdater(starView));
        starView.alphaAnimator.start();
    }

}
