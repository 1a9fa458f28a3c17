/*
 * Two-state image check box: setChecked swaps between the checked and unchecked drawables and
 * tints them. The colours are read from layout attributes, or fall back to the theme's primary
 * colour and light grey.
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

public class ThCheckBox extends AppCompatImageView
{
    public boolean checked = false;
    public int disabledColor = Color.LTGRAY;
    public int enabledColor;

    public ThCheckBox(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        if(attrs == null)
        {
            enabledColor = ContextCompat.getColor(context, R.color.th_primary);
        }
        else
        {
            // Index 1 gives the enabled colour and index 0 the disabled one.
            TypedArray ta = context.obtainStyledAttributes(attrs, R$styleable.TitleBarAttrs, 0, 0);
            enabledColor = ta.getColor(1, ContextCompat.getColor(context, R.color.th_primary));
            disabledColor = ta.getColor(0, disabledColor);
            ta.recycle();
        }
    }

    /**
     * The unchecked drawable always gets the disabled tint. Nothing here reacts to a change of
     * enabled state, so such a change shows only on the next setChecked call.
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
        if(isEnabled())
        {
            setColorFilter(enabledColor);
        }
        else
        {
            setColorFilter(disabledColor);
        }
        if(checked)
        {
            setImageResource(R.drawable.th_ic_vector_checked);
        }
        else
        {
            setImageResource(R.drawable.th_ic_vector_unchecked);
            setColorFilter(disabledColor);
        }
    }
}
