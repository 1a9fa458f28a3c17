package com.alsato.boost.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import alsato.antivirus.boost.applock.R;

/**
 * Check box drawn as an image, used on photo and file grid cells: it shows the checked or the
 * unchecked image for its state. A tap does not toggle it by itself; the cell's click listener
 * decides the new state.
 */
public class ImageCheckBox extends AppCompatImageView implements Checkable {

    /**
     * Writing the field directly skips updateImage; setChecked keeps image and state together.
     */
    public boolean checked;

    public ImageCheckBox(Context context) {
        this(context, null);
    }

    public ImageCheckBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Draws the unchecked image from the start, since checked begins false.
        updateImage();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateImage();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the image follows.
        setChecked(!checked);
    }

    public final void updateImage() {
        setImageResource(checked ? R.drawable.th_ic_vector_checked : R.drawable.th_ic_vector_unchecked);
    }
}
