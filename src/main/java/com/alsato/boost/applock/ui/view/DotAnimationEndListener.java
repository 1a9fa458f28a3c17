/*
 * Clears a pattern dot's animator reference when that animation finishes, so a finished dot no
 * longer points at a spent animator.
 */
package com.alsato.boost.applock.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class DotAnimationEndListener extends AnimatorListenerAdapter {
    public final PatternLockViewFixed.PatternDot dot;

    public DotAnimationEndListener(PatternLockViewFixed.PatternDot patternDot) {
        dot = patternDot;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        dot.animator = null;
    }
}
