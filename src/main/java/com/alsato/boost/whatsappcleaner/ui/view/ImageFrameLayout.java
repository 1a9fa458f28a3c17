/*
 * Compound view for one image list item: it inflates list_item_image into itself and keeps the
 * image, play icon, mask and size label so callers can set them.
 */
package com.alsato.boost.whatsappcleaner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

public class ImageFrameLayout extends FrameLayout {

    public ImageView imageView;
    public ImageView playIcon;
    public View maskView;
    public TextView sizeText;

    public ImageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Only the XML-inflation constructor exists, and it passes 0 for defStyleAttr so no theme
        // default style applies.
        super(context, attrs, 0);

        // Passing this as root attaches the inflated layout as children of this FrameLayout, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.list_item_image, this);

        imageView = findViewById(R.id.iv_image);
        playIcon = findViewById(R.id.iv_play);
        maskView = findViewById(R.id.fl_mask);
        sizeText = findViewById(R.id.tv_size);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
