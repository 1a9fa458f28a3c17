/*
 * Image view that shows one of three check drawables, picked by an int state and tinted with a
 * colour filter. Colours come from layout attributes, falling back to the theme's primary colour
 * and light grey. setCheckState chooses both the drawable and the tint, while setEnabled only
 * retints.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.welvelix.common.ui.R$styleable;

import alsato.antivirus.boost.applock.R;

/**
 * A checkbox that contain 3 mode : checks, unchecks and partially check.
 */
public class PartialCheckBox extends AppCompatImageView
{
    public static final int CHECK_STATE_CHECKED = 1;
    public static final int CHECK_STATE_UNCHECKED = 2;
    public static final int CHECK_STATE_PARTIALLY_CHECKED = 3;

    /**
     * Starts as unchecked, but no drawable is set until setCheckState is called.
     */
    public int checkState = CHECK_STATE_UNCHECKED;
    public int disabledColor = Color.LTGRAY;
    public int enabledColor;

    public PartialCheckBox(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        if(attrs == null)
        {
            enabledColor = ContextCompat.getColor(context, R.color.th_primary);
        }
        else
        {
            // Index 1 gives the enabled colour and index 0 the disabled one; the TypedArray is
            // recycled once both are read.
            TypedArray ta = context.obtainStyledAttributes(attrs, R$styleable.ShadowAttrs, 0, 0);
            enabledColor = ta.getColor(1, ContextCompat.getColor(context, R.color.th_primary));
            disabledColor = ta.getColor(0, disabledColor);
            ta.recycle();
        }
    }

    public int getCheckState()
    {
        return checkState;
    }

    /**
     * The unchecked state always ends with the disabled tint, whatever isEnabled says. A value
     * outside the three constants is stored but leaves the current drawable in place.
     */
    public void setCheckState(int state)
    {
        if(this.isEnabled())
        {
            setColorFilter(enabledColor);
        }
        else
        {
            setColorFilter(disabledColor);
        }
        checkState = state;
        switch(state)
        {
            case CHECK_STATE_CHECKED:
            {
                setImageResource(R.drawable.th_ic_vector_checked);
                break;
            }
            case CHECK_STATE_UNCHECKED:
            {
                setImageResource(R.drawable.th_ic_vector_unchecked);
                setColorFilter(disabledColor);
                break;
            }
            case CHECK_STATE_PARTIALLY_CHECKED:
            {
                setImageResource(R.drawable.th_ic_vector_partial_checked);
                break;
            }
        }
    }

    /**
     * Retints without looking at the state, so an unchecked box gets the enabled tint until
     * setCheckState is called again.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if(enabled)
        {
            setColorFilter(enabledColor);
        }
        else
        {
            setColorFilter(disabledColor);
        }
    }
}
