package com.alsato.boost.common.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Plays a short demonstration over a guide screen: its first child (the view itself when it has
 * none) rises into place, then is pressed and held. The steps run in order from animators; while
 * they run, translating is set, currentIndex is the running step and the view shows its shadow
 * colour. When idle, currentIndex is -1.
 */
public class TranslationView extends FrameLayout {

    public final ArrayList<Animator> animators = new ArrayList<>();
    public boolean translating = false;
    public int currentIndex = -1;
    /**
     * ARGB: black at alpha 0x66, about 40% opaque.
     */
    public int shadowColor = 0x66000000;

    public TranslationView(Context context) {
        this(context, null);
    }

    public TranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At construction the view itself is the target; onFinishInflate() rebuilds the steps for
        // the first child once it exists. buildAnimators() clears the list first, so only one set
        // of steps is ever kept.
        buildAnimators(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            buildAnimators(getChildAt(0));
        }
    }

    public final void setShadowColor(int color) {
        this.shadowColor = color;
    }

    /**
     * Stops the demonstration and puts the moved view back.
     */
    public final void cancel() {
        // translating is cleared before the running step is cancelled, so the onAnimationEnd that
        // cancel() calls returns without starting the next step.
        translating = false;
        // The range check covers the idle value -1.
        if (currentIndex >= 0 && currentIndex < animators.size()) {
            animators.get(currentIndex).cancel();
        }
        currentIndex = -1;
        View target = getChildCount() > 0 ? getChildAt(0) : this;
        target.setTranslationY(0);
        target.setScaleX(1f);
        target.setScaleY(1f);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void buildAnimators(View target) {
        animators.clear();
        // Rises from 300 px below its resting place, in 800 ms.
        ObjectAnimator rise = ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 300f, 0f);
        rise.setDuration(800);
        // Four values make three equal segments of 500 ms each: shrink to 85%, hold, grow back.
        ObjectAnimator press = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.85f, 0.85f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.85f, 0.85f, 1f));
        press.setDuration(1500);
        animators.add(rise);
        animators.add(press);
        for (int i = 0; i < animators.size(); i++) {
            final int index = i;
            animators.get(i).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Each step sets the shadow as it starts; only the end of the last step or
                    // cancel() clears it.
                    setBackgroundColor(shadowColor);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled run has already been reset by cancel().
                    if (!translating || currentIndex != index) {
                        return;
                    }
                    if (index + 1 < animators.size()) {
                        currentIndex = index + 1;
                        animators.get(currentIndex).start();
                    } else {
                        translating = false;
                        currentIndex = -1;
                        setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            });
        }
    }
}
