package app.telsara.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.permission.guide.ShiningStarAnimationStarter;

import com.alsato.boost.telsara.ui.activity.TelsaRaGuideActivity;
import com.alsato.boost.telsara.ui.view.ShiningStarView;

/**
 * When an animation on the guide activity ends, shows the star view and starts its shining
 * animation, unless the activity is destroyed or finishing.
 */
public final class StarsAnimationListener extends AnimatorListenerAdapter {

    public final TelsaRaGuideActivity activity;

    public StarsAnimationListener(TelsaRaGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        activity.starView.setVisibility(View.VISIBLE);
        ShiningStarView starView = activity.starView;
        // Posted rather than run directly, so the starter runs on a later pass of the UI thread,
        // after the visibility change.
        starView.post(new ShiningStarAnimationStarter(starView));
    }
}
