/*
 * Animator callback that sets the guide activity's intro count to 2 through its static setter when
 * the animation ends. The other step listeners pass 1 and 3.
 */
package app.telsara.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alsato.boost.telsara.ui.activity.TelsaRaGuideActivity;

public final class GuideStep2Listener extends AnimatorListenerAdapter {

    public final TelsaRaGuideActivity activity;

    public GuideStep2Listener(TelsaRaGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TelsaRaGuideActivity.setIntroCount(activity, 2);
    }
}
