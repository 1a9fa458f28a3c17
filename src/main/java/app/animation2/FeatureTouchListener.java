/*
 * Gives a touched view a press effect. In mode 0 the view grows while pressed and shrinks back on
 * release or cancel, using animations loaded from resources.
 */
package app.animation2;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import alsato.antivirus.boost.applock.R;

public final class FeatureTouchListener implements View.OnTouchListener {
    public final int mode;

    public FeatureTouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        // Mode 0 returns false, so the event still reaches the view's own handling, such as
        // clicks. Every other mode returns true and swallows all touches without animating.
        switch(mode) {
            case 0:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.resize_feature_bigger));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.resize_feature_back_from_bigger));
                }

                break;
            default:
                return true;
        }

        return false;
    }
}
