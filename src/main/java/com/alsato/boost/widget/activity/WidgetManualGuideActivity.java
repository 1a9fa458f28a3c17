/*
 * Guide screen for adding the widget by hand: after setting the layout and title bar, it loads the
 * two step images through ImageLoader into fixed-size targets that each place their drawable into
 * its own ImageView.
 */
package com.alsato.boost.widget.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import presenter.ActivityPresenter;

import com.bumptech.glide.RequestBuilder;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;


import target.FixedSizeTarget;

import app.ui.listener2.ClickActionListener;


import app.base.ui.BaseActivity;

public class WidgetManualGuideActivity extends BaseActivity<ActivityPresenter> {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_manually_add);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_manually_add_widget);
        titleConfigure.setLeftButton(new ClickActionListener(this, 29));
        titleConfigure.refresh();

        RequestBuilder<Drawable> stepOneRequest = ImageLoader.with(this).load(R.drawable.img_guide_widget_step_1);
        // The target is built with 400 and 400 rather than from the ImageView; onResourceReady
        // looks the ImageView up on each delivery and casts the result to Drawable, matching the
        // RequestBuilder's type.
        FixedSizeTarget stepOneTarget = new FixedSizeTarget<Drawable>(400, 400) {
                    @Override
                    public void onResourceReady(@NonNull Object resource) {
                        ((ImageView) findViewById(R.id.iv_guide_step_1)).setImageDrawable((Drawable) resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
        // Both targets set an ImageView, so their callbacks run on the main thread, which into()
        // uses.
        stepOneRequest.into(stepOneTarget);

        RequestBuilder<Drawable> stepTwoRequest = ImageLoader.with(this).load(R.drawable.img_guide_widget_step_2);
        // Same as step one, for the second guide image and its ImageView.
        FixedSizeTarget stepTwoTarget = new FixedSizeTarget<Drawable>(400, 400) {
                    @Override
                    public void onResourceReady(@NonNull Object resource) {
                        ((ImageView) findViewById(R.id.iv_guide_step_2)).setImageDrawable((Drawable) resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
        stepTwoRequest.into(stepTwoTarget);
    }

}
