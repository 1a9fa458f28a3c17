/*
 * An image view that acts as a Checkable toggle, showing a checked or an unchecked drawable to
 * match its state.
 */
package com.alsato.boost.whatsappcleaner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import alsato.antivirus.boost.applock.R;

public class CheckableImageView extends AppCompatImageView implements Checkable {

    /**
     * Writing this field directly changes the state without swapping the image, while setChecked
     * keeps the two in step.
     */
    public boolean checked = false;

    public CheckableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checked) {
            this.setImageResource(R.drawable.ic_menu_checked);
        } else {
            this.setImageResource(R.drawable.ic_similar_photo_unchecked);
        }
    }

    @Override
    public final void toggle() {
        // Flips the state through setChecked so the drawable follows.
        this.setChecked(!this.isChecked());
    }
}
