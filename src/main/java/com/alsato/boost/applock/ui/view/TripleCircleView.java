/*
 * Inflates view_triple_circle into this LinearLayout and keeps the circles v_circle_2 and
 * v_circle_3 and the texts tv_2 and tv_3. A circle's colour can then be changed through
 * CircleView.setCircleColor.
 */
package com.alsato.boost.applock.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

/**
 * The three small circles.
 */
public class TripleCircleView extends LinearLayout {

    public CircleView firstCircle;
    public CircleView secondCircle;
    public TextView firstText;
    public TextView secondText;

    public TripleCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // Passing this as the root attaches the layout's views here, so the lookups below find
        // them.
        LayoutInflater.from(context).inflate(R.layout.view_triple_circle, this);

        firstCircle = findViewById(R.id.v_circle_2);
        secondCircle = findViewById(R.id.v_circle_3);
        firstText = findViewById(R.id.tv_2);
        secondText = findViewById(R.id.tv_3);
    }
}
