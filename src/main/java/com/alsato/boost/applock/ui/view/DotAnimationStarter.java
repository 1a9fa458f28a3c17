/*
 * Runnable that animates a pattern dot from the view's selected size back down to its normal size,
 * reusing the view's duration and interpolator; RunnableEndListener runs it when an earlier
 * animation ends.
 */
package com.alsato.boost.applock.ui.view;

public final class DotAnimationStarter implements Runnable {
    public final PatternLockViewFixed patternView;
    public final PatternLockViewFixed.PatternDot dot;

    public DotAnimationStarter(PatternLockViewFixed patternLockView, PatternLockViewFixed.PatternDot patternDot) {
        patternView = patternLockView;
        dot = patternDot;
    }

    @Override
    public final void run() {
        PatternLockViewFixed patternLockView = patternView;
        patternLockView.startDotAnimation(patternLockView.dotSelectedSize, patternLockView.dotNormalSize, patternLockView.dotAnimationDuration, patternLockView.dotInterpolator, dot, null);
    }
}
