package com.alsato.boost.widget.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import presenter.ActivityPresenter;

import com.bumptech.glide.h_2;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import image.ImageLoader;

import java.util.concurrent.Executor;

import target.FixedSizeTarget;

import app.ui.listener2.ClickActionListener;

import executors.CallbackExecutors;

import app.base.ui.BaseActivity;

/**
 * This screen shows the two guide images for adding the widget by hand.
 */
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
        titleConfigure.setTitle(R.string.title_manually_add_widget);
        titleConfigure.setBackButtonListener(new ClickActionListener(this, 29));
        titleConfigure.apply();

        h_2 stepOneRequest = ImageLoader.with(this).load(R.drawable.img_guide_widget_step_1);
        // The image is loaded at a fixed 400×400 size and not measured from the view.
        FixedSizeTarget stepOneTarget = new FixedSizeTarget<Drawable>(400, 400) {
                    @Override
                    public void onResourceReady(@NonNull Object resource) {
                        ((ImageView) findViewById(R.id.iv_guide_step_1)).setImageDrawable((Drawable) resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
        // One main-thread executor is shared by both requests because each target sets an
        // ImageView.
        Executor callbackExecutor = CallbackExecutors.MAIN_THREAD;
        stepOneRequest.D(stepOneTarget, null, stepOneRequest, callbackExecutor);

        h_2 stepTwoRequest = ImageLoader.with(this).load(R.drawable.img_guide_widget_step_2);
        FixedSizeTarget stepTwoTarget = new FixedSizeTarget<Drawable>(400, 400) {
                    @Override
                    public void onResourceReady(@NonNull Object resource) {
                        ((ImageView) findViewById(R.id.iv_guide_step_2)).setImageDrawable((Drawable) resource);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                };
        stepTwoRequest.D(stepTwoTarget, null, stepTwoRequest, callbackExecutor);
    }

}
