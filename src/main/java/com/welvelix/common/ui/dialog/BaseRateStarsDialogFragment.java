/*
 * Abstract star-rating dialog. Subclasses supply the app name for the title and receive the chosen
 * rating through onRated. onCreateDialog inflates a custom layout with a rating bar, a primary
 * action button and a close button, and wires them to listeners that receive this fragment. If the
 * layout is missing, it reports the error and returns buildAlertDialog instead. Each onStart runs
 * a short ValueAnimator that drives AnimatorUpdateHandler. The expression image and the close
 * button tint follow the current screen width and are re-applied on configuration changes.
 */
package com.welvelix.common.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.core2.CrashReporter;
import app.listener2.AnimatorUpdateHandler;
import app.util2.DeviceUtils;

import com.applovin.exoplayer2.ui.n_2;

import alsato.antivirus.boost.applock.R;

import clicks.CloseClickListener;

import ratingdialog.ActionClickListener;
import ratingdialog.RatingChangeListener;

public abstract class BaseRateStarsDialogFragment extends CommonDialogFragment {
    public static final int DEFAULT_RATING = 0;
    public abstract String getAppName();
    public abstract void onRated(int rating);

    public RatingBar ratingBar;
    public ImageView expressionImage;
    public ImageView closeButton;

    /**
     * Held so that onDestroy can cancel it. It is replaced with a new animator on every
     * startAnimation call.
     */
    public ValueAnimator animator;
    /**
     * Set to true from onAnimationStart.
     */
    public boolean animating = false;

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView;
        // If the layout resource is missing, the error is logged and reported and
        // buildAlertDialog's dialog is returned. In that case ratingBar, closeButton and
        // expressionImage are never assigned.
        try {
            dialogView = View.inflate(getContext(), R.layout.th_dialog_rate_stars, null);
        } catch (Resources.NotFoundException e) {
            Log.e("BaseRateStars", e.getMessage(), e);
            CrashReporter.getInstance().reportException(e);
            return buildAlertDialog();
        }

        expressionImage = dialogView.findViewById(R.id.iv_expression);
        TextView actionView = dialogView.findViewById(R.id.btn_primary);
        TextView titleView = dialogView.findViewById(R.id.tv_title);
        TextView contentView = dialogView.findViewById(R.id.tv_content);
        ratingBar = dialogView.findViewById(R.id.ratingBar);

        // The app name from the subclass is inserted into the title string's format argument.
        titleView.setText(getString(R.string.th_dialog_title_rate_stars, getAppName()));
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, contentView));
        actionView.setOnClickListener(new ActionClickListener(this, 0));
        actionView.setTextColor(getContext().getResources().getColor(R.color.white));
        closeButton = dialogView.findViewById(R.id.btn_cancel);
        closeButton.setOnClickListener(new CloseClickListener(this, 2));

        // This must run after closeButton and expressionImage are bound, because updateStarColors
        // uses both.
        updateStarColors();

        DialogBuilder builder = new DialogBuilder(getContext());
        // 8 is the value of View.GONE, so the builder's title area takes no space and the custom
        // layout supplies its own title.
        builder.titleAreaVisibility = 8;
        builder.customView = dialogView;
        return builder.create();
    }

    @Override
    public final void onCancel(@NonNull DialogInterface dialog) {
        // Do nothing.
    }

    @Override
    public final void onDestroy() {
        // Cancelling a running ValueAnimator also delivers onAnimationEnd to its listeners, so the
        // delayed n_2 post below is still made.
        if (this.animator != null) {
            this.animator.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts from 1 to 5 over 1000 ms at a linear rate. repeatCount adds passes, so onStart's
     * value of 1 gives two passes, about 2 s, and onAnimationEnd then posts n_2 one second later.
     */
    public final void startAnimation(int repeatCount) {
        this.animator = ValueAnimator.ofInt(1, 5);
        this.animator.setDuration(1000L);
        this.animator.addUpdateListener(new AnimatorUpdateHandler(this, 3));
        this.animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        BaseRateStarsDialogFragment.this.animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The Handler binds to the thread calling onAnimationEnd, which is the
                        // main thread when the animator was started from onStart.
                        new Handler().postDelayed(new n_2(BaseRateStarsDialogFragment.this, 22), 1000L);
                    }
                });
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.setRepeatCount(repeatCount);
        this.animator.start();
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width in dp can change on rotation or resize, so the tablet check is run again.
        updateStarColors();
    }

    public final void updateStarColors() {
        FragmentActivity activity = getActivity();
        // A width of at least 480 dp takes the wide branch. For example, 600 dp shows the
        // expression image and tints close white, while 360 dp, or a null activity, hides it and
        // tints close gray.
        boolean tablet = activity != null && DeviceUtils.getScreenWidthDp(activity) >= 480.0F;
        if (tablet) {
            expressionImage.setVisibility(View.VISIBLE);
            closeButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.white));
        } else {
            expressionImage.setVisibility(View.GONE);
            closeButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.gray));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation runs each time the fragment starts, including after returning from the
        // background, with one repeat.
        startAnimation(1);
    }
}
