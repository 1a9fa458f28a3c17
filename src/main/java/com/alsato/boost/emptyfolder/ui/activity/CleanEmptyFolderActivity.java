/*
 * Shows the result of cleaning empty folders. It either counts up to the number of folders cleaned
 * or goes straight to a nothing-to-clean state. It then plays a check-icon animation and hands off
 * to a result screen. On a fresh start it reads the folder list stored in EventTracker under a
 * fixed key and passes it to the presenter, which reports back through onScanComplete and
 * showCleanResult. showResultState is the shared end point: it switches the visible views, builds
 * the result dialog text and sets isCleaning, which blocks Back.
 */
package com.alsato.boost.emptyfolder.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ads.AdPresenterData;
import analytics.Analytics;
import app.base.ui.BaseResultActivity;
import mvp.PresenterBinding;
import cleananimation.LottieAnimatorListener;
import cleananimation.ResultIconUpdateListener;

import com.airbnb.lottie.LottieAnimationView;
import com.alsato.boost.emptyfolder.ui.presenter.CleanEmptyFolderPresenter;

import app.view.contract.AppListView;
import app.view.contract.ProcessView;
import app.core2.ThLogger;

import alsato.antivirus.boost.applock.R;

import java.util.List;

import app.ui.listener2.AnimatorUpdateHandler;
import app.menu.StringPair;
import app.util2.EventTracker;

@PresenterBinding(CleanEmptyFolderPresenter.class)
public class CleanEmptyFolderActivity extends BaseResultActivity<AppListView> implements ProcessView {

    public static final ThLogger LOG8 = new ThLogger("CleanEmptyFolderActivity");

    public TextView cleanedCountText;
    public ImageView checkIcon;
    public StringPair resultDialog;

    public LottieAnimationView animationView;
    public TextView titleText;
    public View completeView;
    public View resultView;
    public ValueAnimator countAnimator;

    /**
     * Ad tracking data for this screen, passed with the result dialog to showResultFragment.
     */
    public final AdPresenterData tracker = new AdPresenterData("N_TR_EmptyFolder");

    /**
     * Count last reported to showCleanResult; showResultState formats it into the title and dialog
     * text.
     */
    public int cleanedCount;
    /**
     * Set true once the check-icon animation starts and never reset in this class, so from then on
     * onBackPressed ignores Back.
     */
    public boolean isCleaning = false;

    @Override
    public final void showCleanResult(final int progress) {
        LOG8.logDebugText("empty folders cleaned: " + progress);

        cleanedCount = progress;

        resultView.setVisibility(View.VISIBLE);

        // Counts from 0 up to the cleaned total over 4000 ms with easing. For example, 12 folders
        // gives values 0 through 12, each passed to the update handler.
        countAnimator = ValueAnimator.ofInt(0, progress);
        countAnimator.setDuration(4000);
        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        countAnimator.addUpdateListener(new AnimatorUpdateHandler(this, 2));
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // Cancel the Lottie animation only while it is still running
                if (animationView.isAnimating()) {
                    animationView.cancelAnimation();
                }
                // Sets the exact total directly, so the text ends on the real count whatever the
                // last animated frame showed.
                cleanedCountText.setText(String.valueOf(progress));

                // false picks the texts that include cleanedCount rather than the all-cleaned
                // message.
                showResultState(false);
            }
        });
        countAnimator.start();

        // Sends the event once per reported result, when the count animation starts rather than
        // when it ends.
        Analytics.getInstance().sendEvent("clean_empty_folder", null);
    }

    @NonNull
    @Override
    public final String getAdScene() {
        return "I_TR_EmptyFolder";
    }

    @Override
    public final void onResultReady() {
        // Uses the resultDialog and checkIcon that showResultState stored, so it relies on
        // showResultState having run first; it is called from that method's animation chain.
        showResultFragment(11, resultDialog, tracker, checkIcon, 500);
    }

    @Override
    public final void onScanComplete() {
        // Plays only frames 0 to 16 of the Lottie animation, and the listener added next reacts to
        // that segment's events.
        animationView.setMinAndMaxFrame(0, 16);
        animationView.playAnimation();
        animationView.addAnimatorListener(new LottieAnimatorListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_empty_folder);

        resultView = findViewById(R.id.v_result);
        cleanedCountText = (TextView) findViewById(R.id.tv_cleaned_count);
        animationView = (LottieAnimationView) findViewById(R.id.lottie_animation);
        titleText = (TextView) findViewById(R.id.tv_title);
        completeView = findViewById(R.id.v_complete);

        // Only a fresh start loads or shows anything here; after a recreation neither branch runs.
        if (savedInstanceState == null) {
            // The main screen sets this extra when it found no empty folders, so the result state
            // is shown without any cleaning.
            if (getIntent().getBooleanExtra("no_need_to_clean_empty_folder", false)) {
                showResultState(true);

                return;
            }

            // The folder list comes from EventTracker under a fixed key rather than from the
            // intent, and is passed to the presenter unchecked.
            List data = (List) EventTracker.getInstance().get("empty_folder://empty_folders");
            getPresenter().showAppList(data);
        }
    }

    /**
     * true shows the all-cleaned message, and false uses cleanedCount. In both cases the Lottie
     * view is removed, the count view is hidden but keeps its space, and the completion view is
     * shown.
     */
    public final void showResultState(boolean isNoNeedToClean) {
        animationView.setVisibility(View.GONE);
        resultView.setVisibility(View.INVISIBLE);
        completeView.setVisibility(View.VISIBLE);

        if (isNoNeedToClean) {
            titleText.setText(R.string.text_msg_all_empty_folders_cleaned);
            this.resultDialog = new StringPair(getString(R.string.title_empty_folder_cleaner),
                    getString(R.string.text_msg_all_empty_folders_cleaned));
        } else {
            titleText.setText(getString(R.string.text_msg_empty_folders_cleaned, cleanedCount));
            this.resultDialog = new StringPair(getString(R.string.title_empty_folder_cleaner),
                    getString(R.string.text_task_result_empty_folders_cleaned, cleanedCount));
        }

        // checkIcon is looked up here, not in onCreate, so it stays null until the result state
        // has been shown.
        checkIcon = (ImageView) findViewById(R.id.iv_ok);
        checkIcon.setVisibility(View.VISIBLE);
        // Runs from 0 to 1 over 500 ms, and each value goes to ResultIconUpdateListener.
        ValueAnimator hideAnimation = ValueAnimator.ofFloat(0, 1);
        hideAnimation.addUpdateListener(new ResultIconUpdateListener(this, 0));
        hideAnimation.setDuration(500);
        hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimation.addListener(new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationStart(Animator animation) {
                isCleaning = true;
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Waits a further 500 ms after the icon animation before the interstitial step,
                // which is given onResultReady to call next.
                new Handler().postDelayed(() -> showResultAfterInterstitial(CleanEmptyFolderActivity.this::onResultReady), 500);
            }
        });

        hideAnimation.start();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public final void onDestroy() {
        // Listeners are removed before cancel() because cancelling a ValueAnimator fires
        // onAnimationEnd. That handler would otherwise touch the views of a destroyed activity.
        if (countAnimator != null) {
            countAnimator.removeAllUpdateListeners();
            countAnimator.removeAllListeners();
            countAnimator.cancel();

            countAnimator = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        if (isCleaning) {
            return;
        }
        super.onBackPressed();
    }
}
