package modules.cleaner.app.battery.ui.activity;

import android.animation.ValueAnimator;

import com.alsato.boost.batterysaver.ui.activity.HibernateAppActivity;

/**
 * Result animation of the hibernate screen: the OK mark grows in and the result texts fade in
 * with it, following the animated fraction from 0 to 1.
 */
public final class HibernateResultAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HibernateAppActivity activity;

    public HibernateResultAnimUpdateListener(HibernateAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float animator such as ValueAnimator.ofFloat(0, 1); an int animator
        // throws ClassCastException. At 0.5 the mark is half size and the texts half visible.
        float fraction = (float) animation.getAnimatedValue();
        activity.okImage.setScaleX(fraction);
        activity.okImage.setScaleY(fraction);
        activity.titleText.setAlpha(fraction);
        activity.sizeText.setAlpha(fraction);
    }
}
