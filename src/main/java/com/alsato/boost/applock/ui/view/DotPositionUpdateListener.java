/*
 * Moves a pattern dot in a straight line on each animator frame, interpolating between fixed start
 * and end coordinates, then invalidates the view so the new position is drawn.
 */
package com.alsato.boost.applock.ui.view;

import android.animation.ValueAnimator;

public final class DotPositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PatternLockViewFixed patternView;
    public final PatternLockViewFixed.PatternDot dot;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    public DotPositionUpdateListener(PatternLockViewFixed patternLockView, PatternLockViewFixed.PatternDot patternDot, float fromX, float toX, float fromY, float toY) {
        patternView = patternLockView;
        dot = patternDot;
        startX = fromX;
        endX = toX;
        startY = fromY;
        endY = toY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Float values, typically a fraction from 0 to 1; other value
        // types fail this cast.
        float animatedValue = (Float) valueAnimator.getAnimatedValue();
        float remaining = 1.0f - animatedValue;
        // The fraction weights the end point: with startX 0, endX 100 and a fraction of 0.25, x =
        // 0 * 0.75 + 100 * 0.25 = 25.
        this.dot.x = (this.startX * remaining) + (this.endX * animatedValue);
        this.dot.y = (remaining * this.startY) + (animatedValue * this.endY);
        this.patternView.invalidate();
    }
}
