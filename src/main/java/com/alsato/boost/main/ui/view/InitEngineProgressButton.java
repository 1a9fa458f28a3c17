/*
 * Button that paints a left-to-right fill under its text in proportion to a progress value from 0
 * to 100, over a translucent rounded background, and switches to a selector background once
 * progress reaches 100.
 */
package com.alsato.boost.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import app.util2.DensityUtils;

import com.applovin.sdk.R;

public class InitEngineProgressButton extends AppCompatButton {
    public int progress = 0;
    public GradientDrawable progressDrawable = new GradientDrawable();

    public InitEngineProgressButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InitEngineProgressButton(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, R.attr.buttonStyle);
        GradientDrawable background = new GradientDrawable();

        progressDrawable.setColor(0xFF36C27F);
        float radius = DensityUtils.toPx(3);
        // Corner pairs run top-left, top-right, bottom-right, bottom-left, so only the left
        // corners are rounded.
        progressDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});

        background.setColor(0x2EFFFFFF);
        background.setCornerRadius(DensityUtils.toPx(3));
        setBackgroundDrawable(background);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (progress < 100) {
            // The fill width is a share of the measured width: on a button 400 px wide at progress
            // 25, the fill ends at 100 px.
            progressDrawable.setBounds(0, 0, getMeasuredWidth() * progress / 100, getMeasuredHeight());
            progressDrawable.draw(canvas);
        } else {
            progressDrawable.setColor(0x00FFFFFF);

            progressDrawable.draw(canvas);
            setBackgroundResource(alsato.antivirus.boost.applock.R.drawable.th_btn_green_selector);
        }
        // Called after the fill is drawn so that the button text appears on top of it.
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Redraws at once so that onDraw picks up the new fill width.
        invalidate();
    }
}
