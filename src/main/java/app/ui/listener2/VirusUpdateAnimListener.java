/*
 * One animator listener class serving two animations of VirusPatternUpdateActivity, chosen by
 * mode.
 */
package app.ui.listener2;

import android.animation.ValueAnimator;

import com.alsato.boost.antivirus.ui.activity.VirusPatternUpdateActivity;

import alsato.antivirus.boost.applock.R;

public final class VirusUpdateAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final VirusPatternUpdateActivity activity;

    public VirusUpdateAnimListener(VirusPatternUpdateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Mode 0 expects an Integer value and shows it as percentage text. Any other mode expects
        // a Float and applies it as the action button's alpha, so the animator must produce the
        // matching type or the cast fails.
        switch (mode) {
            case 0: {
                int intValue = (Integer) animation.getAnimatedValue();
                activity.statusText.setText(activity.getString(R.string.th_percentage_text, intValue));
                break;
            }
            default: {
                float floatValue = (Float) animation.getAnimatedValue();
                activity.actionButton.setAlpha(floatValue);
            }
        }
    }
}
