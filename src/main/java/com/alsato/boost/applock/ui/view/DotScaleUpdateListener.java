/*
 * Copies each frame's animated value straight into a pattern dot's scale and redraws the view, so
 * the animator's value range is exactly the dot's scale range.
 */
package com.alsato.boost.applock.ui.view;

import android.animation.ValueAnimator;

public final class DotScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PatternLockViewFixed patternView;
    public final PatternLockViewFixed.PatternDot dot;

    public DotScaleUpdateListener(PatternLockViewFixed patternLockView, PatternLockViewFixed.PatternDot patternDot) {
        patternView = patternLockView;
        dot = patternDot;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        dot.scale = (Float) valueAnimator.getAnimatedValue();
        patternView.invalidate();
    }
}
