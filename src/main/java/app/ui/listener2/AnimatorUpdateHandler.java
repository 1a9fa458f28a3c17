/*
 * Routes each frame of a ValueAnimator to one of several screens, chosen by the type code given at
 * construction. Types 0, 1 and 3 scale a check icon, type 2 shows a running count, type 4 moves a
 * battery ring icon, and every other code drives a gauge. Each branch casts the target without
 * checking, so the target must be the class its code expects. The animator must also produce the
 * value type that branch reads.
 */
package app.ui.listener2;

import android.animation.ValueAnimator;


import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.alsato.boost.antivirus.ui.activity.VirusPatternUpdateActivity.PatternUpdateAnimatorListener;
import com.alsato.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity;
import com.alsato.boost.mireria.ui.activity.CleanJunkActivity;
import com.alsato.boost.main.ui.view.PrimaryBatteryView;
import com.alsato.boost.networkspeed.ui.view.GaugeView;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Picks the branch in onAnimationUpdate; being final, one handler serves one kind of target
     * for its whole life.
     */
    public final int type;
    public final Object target;

    public AnimatorUpdateHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                AntivirusMainActivity activity = (AntivirusMainActivity) this.target;
                activity.getClass();
                // The animator must be float-valued; the same value goes to both axes so the icon
                // grows evenly, e.g. 0.5 gives half size.
                float value = (float) valueAnimator.getAnimatedValue();
                activity.okIconView.setScaleX(value);
                activity.okIconView.setScaleY(value);
                break;
            case 1:
                // Here the target is the listener object, and the icon is reached through its
                // activity field.
                PatternUpdateAnimatorListener listener = (PatternUpdateAnimatorListener) this.target;
                int defaultValue = PatternUpdateAnimatorListener.DEFAULT_VALUE;
                listener.getClass();
                float value1 = (float) valueAnimator.getAnimatedValue();
                listener.activity.okImage.setScaleX(value1);
                listener.activity.okImage.setScaleY(value1);
                break;
            case 2:
                CleanEmptyFolderActivity activity1 = (CleanEmptyFolderActivity) this.target;
                // This branch unboxes an Integer, so the animator must be int-valued; a float
                // animator here fails the cast.
                activity1.cleanedCountText.setText(String.valueOf((int) valueAnimator.getAnimatedValue()));
                break;
            case 3:
                CleanJunkActivity fragment = (CleanJunkActivity) this.target;
                fragment.getClass();
                float value2 = (float) valueAnimator.getAnimatedValue();
                fragment.okIcon.setScaleX(value2);
                fragment.okIcon.setScaleY(value2);
                break;
            case 4:
                PrimaryBatteryView state = (PrimaryBatteryView) this.target;
                int i = PrimaryBatteryView.defaultState;
                state.getClass();
                // The animated float is an absolute Y position, not an offset from the icon's
                // current place.
                state.ring2Icon.setY((float) valueAnimator.getAnimatedValue());
                break;
            // Any code other than 0 to 4, negatives included, lands here, so the target must then
            // be a GaugeView.
            default:
                GaugeView view = (GaugeView) this.target;
                int progress = GaugeView.DEFAULT_VALUE;
                view.getClass();
                view.animatedValue = (float) valueAnimator.getAnimatedValue();
                // The stored value only shows once the gauge redraws, which invalidate() requests.
                view.invalidate();
                break;
        }
    }
}
