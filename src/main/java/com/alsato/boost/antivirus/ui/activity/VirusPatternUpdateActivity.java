/*
 * Runs the virus definition update screen as the VirusPatternView for the presenter bound through
 * @PresenterBinding. onCreate finds the views and calls loadPattern, and the view callbacks switch
 * the status text, animation, failure image and action button between updating, no-update-needed,
 * success and failed states. The no-update state is held back until at least 2000 ms after
 * onUpdating, and success first runs a 4000 ms progress animation before the completed state
 * slides in. Both final states show the version stored under pattern_version_name, and finish
 * requests an interstitial ad every time the screen closes.
 */
package com.alsato.boost.antivirus.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.base.ui.BaseResultActivity;
import app.ui.listener2.AnimatorUpdateHandler;
import app.ui.listener2.ClickActionListener;
import app.ui.listener2.VirusUpdateAnimListener;
import app.ui.listener2.VirusUpdateClickListener;
import app.util2.DensityUtils;
import app.util2.DeviceUtils;

import mvp.PresenterBinding;

import com.adtiny.core.AdManager;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alsato.boost.antivirus.ui.presenter.VirusPatternUpdatePresenter;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import io.IoUtils;

import v4.VirusPatternPresenter;
import v4.VirusPatternView;

@PresenterBinding(VirusPatternUpdatePresenter.class)
public class VirusPatternUpdateActivity extends BaseResultActivity<VirusPatternPresenter> implements VirusPatternView {

    /**
     * Zero start offset for the slide-up translations.
     */
    public static final int DEFAULT_VALUE = 0;

    public TextView statusText;
    public TextView detailsText;
    public ImageView okImage;
    public Button actionButton;
    public LottieAnimationView animationView;
    public ImageView failedImage;
    public View textArea;
    /**
     * Set in onUpdating and read by onCheckComplete to enforce the minimum display time.
     */
    public long startTime;
    /**
     * Holds the delayed showNoUpdateNeeded call; onDestroy clears it so it cannot touch views
     * after destruction.
     */
    public Handler handler2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virus_pattern_update);
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleConfigure titleConfigure = titleBar.getConfigure();
        titleConfigure.setTitleRes(R.string.title_virus_definitions_update);
        // Transparent so the status bar colour set for each state shows behind the title bar.
        titleConfigure.setBackgroundColorRes(R.color.transparent);
        titleConfigure.setLeftButton(new ClickActionListener(this, 3));
        titleConfigure.refresh();
        animationView = findViewById(R.id.lottie_animation);
        okImage = findViewById(R.id.iv_ok);
        statusText = findViewById(R.id.tv_status);
        detailsText = findViewById(R.id.tv_details);
        actionButton = findViewById(R.id.btn_action);
        failedImage = findViewById(R.id.iv_image_failed);
        textArea = findViewById(R.id.v_text_area);
        handler2 = new Handler(Looper.getMainLooper());
        // Called after every view field is assigned, because the state callbacks write to those
        // fields.
        getPresenter().loadPattern();
    }

    @Nullable
    @Override
    public final String getAdScene() {
        return null;
    }

    @Override
    public final void onResultReady() {

    }

    @Override
    public final void onDestroy() {
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void finish() {
        // The ad request is made before super.finish, on every exit path including the back button
        // and the OK buttons.
        AdManager.getInstance().showInterstitialAd(this, "I_VirusPatternUpdate", null);
        super.finish();
    }

    @NonNull
    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onUpdating() {
        DeviceUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.colorPrimary));
        // Starts the timer that onCheckComplete measures against.
        startTime = System.currentTimeMillis();
        failedImage.setVisibility(View.GONE);

        actionButton.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
        statusText.setText(com.tapjoy.sdk.R.string.updating);
        // Clears any details left from an earlier failed or finished attempt.
        detailsText.setText(null);
        animationView.setAnimation(R.raw.lottie_virus_pattern_scan);
        // Loops until a result callback replaces the animation or its repeat count.
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        animationView.playAnimation();
    }

    @Override
    public final void onCheckComplete() {
        DeviceUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.colorPrimary));
        long passed = System.currentTimeMillis() - startTime;
        // Example: a check finishing 500 ms after onUpdating posts showNoUpdateNeeded 1500 ms
        // later; one finishing after 2500 ms shows it at once. If onUpdating never ran, startTime
        // is 0 and the state appears immediately.
        if (passed >= 2000) {
            showNoUpdateNeeded();
        } else {
            long delay = 2000 - passed;
            handler2.postDelayed(this::showNoUpdateNeeded, delay);
        }
    }

    @Override
    public final void onUpdateSuccess() {
        DeviceUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.colorPrimary));
        actionButton.setText(com.tapjoy.sdk.R.string.ok);
        actionButton.setOnClickListener(new VirusUpdateClickListener(this, 0));
        detailsText.setText(R.string.text_update_virus_definitions);
        // Counts from 0 to 100 over 4000 ms; the update listener receives each integer step.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener(new VirusUpdateAnimListener(this, 0));
        animator.setDuration(4000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // The completed state is shown only when this progress animation ends.
        animator.addListener(new PatternUpdateAnimatorListener());
        animator.start();
    }

    /**
     * Shows the completed state once the update progress animation has run.
     */
    public final class PatternUpdateAnimatorListener extends AnimatorListenerAdapter {

        /**
         * Hides the outer DEFAULT_VALUE with the same value of 0, which the translation below
         * uses.
         */
        public static final int DEFAULT_VALUE = 0;
        public final VirusPatternUpdateActivity activity = VirusPatternUpdateActivity.this;

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops the looping updating animation before the completed state is shown.
                animationView.cancelAnimation();
                animationView.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                statusText.setText(R.string.text_update_complete);
                // Shows "0" when no version has been stored.
                String patternVersionName = IoUtils.PREFS.getString(VirusPatternUpdateActivity.this,
                        "pattern_version_name", "0");
                String sourceString = getString(R.string.text_pattern_version, patternVersionName);
                // The formatted string is rendered through Html.fromHtml, so any markup in the
                // resource is applied.
                detailsText.setText(Html.fromHtml(sourceString));
                ValueAnimator imageAlphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                // Here this is the listener instance, not the activity, and it is passed as such
                // to the handler.
                imageAlphaAnimator.addUpdateListener(new AnimatorUpdateHandler(this, 1));
                imageAlphaAnimator.setDuration(700);
                imageAlphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // The OK image is made visible before its 700 ms fade runs.
                okImage.setVisibility(View.VISIBLE);
                imageAlphaAnimator.start();

                // The text area rises from rest to 30 dp above it.
                ObjectAnimator textAreaTranslateYAnimator = ObjectAnimator.ofFloat(textArea, View.TRANSLATION_Y,
                        DEFAULT_VALUE, -DensityUtils.toPixels(30));
                textAreaTranslateYAnimator.setDuration(1000);
                textAreaTranslateYAnimator.setInterpolator(new LinearInterpolator());
                textAreaTranslateYAnimator.start();
                // The button starts 30 dp low and ends 50 dp high, travelling 80 dp upward in 1000
                // ms.
                ObjectAnimator buttonTranslateYAnimator = ObjectAnimator.ofFloat(actionButton, View.TRANSLATION_Y,
                        DensityUtils.toPixels(30), -DensityUtils.toPixels(50));
                buttonTranslateYAnimator.setDuration(1000);
                buttonTranslateYAnimator.setInterpolator(new LinearInterpolator());
                buttonTranslateYAnimator.start();
                ValueAnimator animator1 = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator1.addUpdateListener(new VirusUpdateAnimListener(VirusPatternUpdateActivity.this, 1));
                animator1.setDuration(1000);
                animator1.setInterpolator(new LinearInterpolator());
                animator1.start();
            }
    }

    @Override
    public final void onUpdateFailed() {
        // Failure uses its own status bar colour; the other states restore colorPrimary.
        DeviceUtils.setStatusBarColor(getWindow(), ContextCompat.getColor(this, R.color.status_bar_color_virus_pattern_update_fail));
        failedImage.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
        statusText.setText(R.string.text_pattern_update_failed_title);
        detailsText.setText(R.string.text_pattern_update_failed_details);
        actionButton.setText(R.string.retry);
        actionButton.setVisibility(View.VISIBLE);
        // Retry calls loadPattern again; onUpdating hides the failure image and the button if it
        // runs.
        actionButton.setOnClickListener(v -> getPresenter().loadPattern());
    }

    public final void showNoUpdateNeeded() {
        // Ends the infinite loop set in onUpdating, so the no-update animation plays only once.
        animationView.setRepeatCount(0);
        animationView.setVisibility(View.VISIBLE);
        statusText.setText(R.string.text_no_need_update_pattern);
        String patternVersionName = IoUtils.PREFS.getString(VirusPatternUpdateActivity.this,
                "pattern_version_name", "0");
        String sourceString = getString(R.string.text_pattern_version, patternVersionName);
        detailsText.setText(Html.fromHtml(sourceString));
        animationView.setAnimation(R.raw.lottie_virus_pattern_no_need_update);
        animationView.playAnimation();
        actionButton.setText(com.tapjoy.sdk.R.string.ok);
        actionButton.setOnClickListener(new VirusUpdateClickListener(this, 1));
        actionButton.setVisibility(View.VISIBLE);
        // Text area and button both rise 30 dp from rest over 1000 ms, a shorter travel for the
        // button than in the success path.
        ObjectAnimator textAreaTranslateYAnimator = ObjectAnimator.ofFloat(textArea, View.TRANSLATION_Y,
                DEFAULT_VALUE, -DensityUtils.toPixels(this, 30));
        textAreaTranslateYAnimator.setDuration(1000);
        textAreaTranslateYAnimator.setInterpolator(new LinearInterpolator());
        textAreaTranslateYAnimator.start();
        ObjectAnimator buttonTranslateYAnimator = ObjectAnimator.ofFloat(actionButton, View.TRANSLATION_Y,
                DEFAULT_VALUE, -DensityUtils.toPixels(this, 30));
        buttonTranslateYAnimator.setDuration(1000);
        buttonTranslateYAnimator.setInterpolator(new LinearInterpolator());
        buttonTranslateYAnimator.start();
        // Same 0 to 1 over 1000 ms update as in the success path, with the same
        // VirusUpdateAnimListener mode.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        alphaAnimator.addUpdateListener(new VirusUpdateAnimListener(this, 1));
        alphaAnimator.setDuration(1000);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.start();
    }
}
