/*
 * A frame layout that inflates the windmill layout into itself and exposes its fan image and
 * rotation animator as public fields. ExitingActivity creates, starts and cancels that animator
 * directly; this class never animates on its own.
 */
package com.alsato.boost.main.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import alsato.antivirus.boost.applock.R;

public class Windmill extends FrameLayout {

    public ImageView fanView;

    public ObjectAnimator rotationAnimator;

    public Windmill(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View windmillView = inflater.inflate(R.layout.view_windmill, this);
        fanView = (ImageView) windmillView.findViewById(R.id.iv_fan);
    }
}
