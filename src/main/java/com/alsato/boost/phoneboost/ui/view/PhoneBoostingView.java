/*
 * Stacks a BoostingView under a FlyingRocketView inside one FrameLayout. The constructor builds
 * both children and sends the rocket view's callbacks through a BoostingViewListener that wraps
 * this view. Callers attach their own PhoneBoostingListener through the setter.
 */
package com.alsato.boost.phoneboost.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import lib.cleaner.core.boost.ui.view.BoostingViewListener;
import lib.cleaner.core.boost.ui.view.FlyingRocketView;
import lib.cleaner.core.boost.ui.view.BoostingView;

public class PhoneBoostingView extends FrameLayout {
    public BoostingView boostingView;
    public FlyingRocketView flyingRocketView;
    public PhoneBoostingListener listener;
    public Animator animator;

    public interface PhoneBoostingListener {

    }

    public PhoneBoostingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        boostingView = new BoostingView(context);
        flyingRocketView = new FlyingRocketView(context);
        flyingRocketView.setFlyingRocketViewListener(new BoostingViewListener(this));

        // A FrameLayout draws its children in the order they were added, so the rocket view, added
        // last, draws above the boosting view.
        addView(boostingView);
        addView(flyingRocketView);
    }

    public void setPhoneBoostingViewListener(PhoneBoostingListener listener) {
        this.listener = listener;
    }


}
