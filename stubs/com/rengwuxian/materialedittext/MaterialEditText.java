// Stand-in for com.rengwuxian.materialedittext.MaterialEditText (MaterialEditText library): an
// AppCompatEditText without the floating-label drawing; the hint is shown as usual.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Floating label mode and text are kept but not drawn.
 */
public class MaterialEditText extends AppCompatEditText {
    public static final int FLOATING_LABEL_NONE = 0;
    public static final int FLOATING_LABEL_NORMAL = 1;
    public static final int FLOATING_LABEL_HIGHLIGHT = 2;

    public int floatingLabel = FLOATING_LABEL_NONE;
    public CharSequence floatingLabelText;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colour of the entered text. */
    public void setMetTextColor(int color) {
        setTextColor(color);
    }

    public void setFloatingLabel(int mode) {
        this.floatingLabel = mode;
    }

    public void setFloatingLabelText(CharSequence text) {
        this.floatingLabelText = text;
    }
}
