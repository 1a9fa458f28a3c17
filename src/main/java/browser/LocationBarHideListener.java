/*
 * Animation listener that hides the bar's progress bar once an animation ends, using View.GONE so
 * it also gives up its layout space; start and repeat events do nothing.
 */
package browser;

import android.view.View;
import android.view.animation.Animation;

import com.alsato.boost.securebrowser.ui.view.BrowserLocationBar;

public final class LocationBarHideListener implements Animation.AnimationListener {
    public final BrowserLocationBar bar;

    public LocationBarHideListener(BrowserLocationBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.bar.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
