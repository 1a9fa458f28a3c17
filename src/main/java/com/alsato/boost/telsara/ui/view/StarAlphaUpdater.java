/*
 * Animator listener that makes alternate stars of a ShiningStarView pulse out of step. On each
 * frame, stars at even list positions shrink and fade while those at odd positions grow and
 * brighten, and then the view is redrawn.
 */
package com.alsato.boost.telsara.ui.view;

import android.animation.ValueAnimator;

import java.util.Iterator;

public final class StarAlphaUpdater implements ValueAnimator.AnimatorUpdateListener
{
    public final ShiningStarView starView;

    public StarAlphaUpdater(ShiningStarView starView)
    {
        this.starView = starView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator)
    {
        ShiningStarView shiningStarView = this.starView;
        boolean flag = false;
        for (Iterator iterator = shiningStarView.stars.iterator(); iterator.hasNext();)
        {
            ShiningStarView.Star star = (ShiningStarView.Star) iterator.next();
            if (!flag)
            {
                // Expects a Float animated value from 0 to 255. Example: at 51, even stars get
                // scale 0.8 and alpha 204, while odd ones get scale 0.2 and alpha 51.
                star.scale = 1f - (Float) valueAnimator.getAnimatedValue() / 255f;
                star.alpha = 255f - (float) valueAnimator.getAnimatedValue();
            }
            else
            {
                star.scale = (Float) valueAnimator.getAnimatedValue() / 255f;
                star.alpha = (float) valueAnimator.getAnimatedValue();
            }
            // Toggling after each star alternates between the two branches.
            flag ^= true;
        }
        // postInvalidate can be called from any thread and schedules onDraw.
        shiningStarView.postInvalidate();

    }
}
