/*
 * Runs the junk-clean screen: a progress animation and a background color shift while the
 * presenter cleans, then a result view with an OK icon and an interstitial before the result
 * fragment. startWithoutCleaning goes straight to the result, while startWithSelectedJunk hands
 * the selection to the presenter. Progress runs 0 to 80 during cleaning and 80 to 100 once
 * onJunkCleaned arrives with animationReady set, with colors going red, then orange, then blue.
 * Animator sets are kept in fields so they can be replaced or torn down without their listeners
 * firing on a destroyed activity.
 */
package com.alsato.boost.mireria.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alsato.boost.common.ui.view.ColorfulBgView;
import com.alsato.boost.mireria.ui.presenter.CleanJunkPresenter;
import com.alsato.boost.mireria.ui.view.JunkCleaningView;

import alsato.antivirus.boost.applock.R;

import ads.AdPresenterData;
import analytics.Analytics;
import app.mireria.ui.CleanJunkAnimatorListener;
import mvp.PresenterBinding;
import cleaning.CleaningAnimator;
import app.mireria.view.StartAnimationRunnable;
import app.core.MemoryColorController;
import app.core2.ThLogger;
import app.resource.EntryIndex;
import junkcontract.CleanJunkPresenterApi;
import junkcontract.CleanJunkView;
import app.ui.listener2.AnimatorUpdateHandler;
import app.ui.listener2.ViewAnimatorUpdateListener;
import app.reminder.ReminderBase;
import app.jump.NotificationReminder;
import app.base.ui.BaseResultActivity;
import app.menu.StringPair;
import app.util2.EventTracker;
import app.util2.FormatUtils;

import java.util.Collection;
import java.util.Iterator;

@PresenterBinding(CleanJunkPresenter.class)
public class CleanJunkActivity extends BaseResultActivity<CleanJunkPresenterApi> implements CleanJunkView {

    public static final ThLogger log = new ThLogger(CleanJunkActivity.class.getSimpleName());

    /**
     * The 0, 0 transition opens the screen without animation, and the flag makes onCreate show the
     * result at once.
     */
    public static void startWithoutCleaning(Activity activity) {
        Intent intent = new Intent(activity, CleanJunkActivity.class);
        intent.putExtra("no_need_to_clean_junk", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * The EntryIndex travels through the EventTracker under a fixed key, not through the Intent,
     * and onCreate reads it back with the same key. The two cache sizes travel as long extras.
     */
    public static void startWithSelectedJunk(Activity activity, EntryIndex selectedEntryIndex,
                                             long cacheToClean, long cacheCleaned) {
        Intent intent = new Intent(activity, CleanJunkActivity.class);
        EventTracker.getInstance().put(selectedEntryIndex, "junk_clean://selected_junk_items");
        intent.putExtra("app_cache_to_clean", cacheToClean);
        intent.putExtra("app_cache_cleaned", cacheCleaned);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public ColorfulBgView colorfulBgView;
    public JunkCleaningView junkCleaningView;
    public TextView sizeText;
    public TextView sizeUnitText;
    public TextView titleText;
    public ImageView okIcon;
    public StringPair shareContent;
    public final AdPresenterData tracer = new AdPresenterData("N_TR_MireRia");

    public AnimatorSet cleanAnimatorSet;
    public AnimatorSet completeAnimatorSet;

    /**
     * Set by onJunkCleaned. A value of 0 makes showCleanResult fall back to the generic cleaned
     * text.
     */
    public long cleanedSize = 0;
    public boolean junkCleaned = false;
    /**
     * animationReady is read by onJunkCleaned but not assigned anywhere in this class.
     * backPressLocked turns true when the OK animation starts, and nothing in this class clears
     * it.
     */
    public boolean animationReady = false;
    public boolean backPressLocked = false;

    @Override
    @Nullable
    public String getAdScene() {
        return "I_TR_MireRia";
    }

    @Override
    public void onResultReady() {
        // Runs after the interstitial step at the end of showCleanResult, by which time
        // shareContent and okIcon have been set.
        showResultFragment(1, shareContent, tracer, okIcon, 500);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onJunkCleaned(long size) {
        junkCleaned = true;
        log.logDebugText("junk cleaned: " + size);
        cleanedSize = size;
        if (animationReady) {
            startCompleteAnimation();
        }
        Analytics.getInstance().logEvent("clean_junk", null);
    }

    @Override
    public void onBackPressed() {
        // Once the OK icon animation has started, back presses are ignored for the rest of this
        // activity.
        if (!backPressLocked) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clean_junk);

        colorfulBgView = findViewById(R.id.bg_colorful);
        // The screen starts in the red gradient's middle color, the same color the cleaning color
        // animator starts from, so the background does not jump.
        int startColor = MemoryColorController.getInstance(this).redGradient.middle;
        getWindow().setStatusBarColor(startColor);
        colorfulBgView.setColors(startColor, startColor);

        junkCleaningView = findViewById(R.id.junk_cleaning);
        sizeText = findViewById(R.id.tv_size);
        sizeUnitText = findViewById(R.id.tv_size_unit);
        titleText = findViewById(R.id.tv_title);

        // Runs only on first creation, so a recreated activity neither cleans again nor reads the
        // tracker again.
        if (savedInstanceState == null) {
            boolean noJunkSelected = getIntent().getBooleanExtra("no_need_to_clean_junk", false);
            if (noJunkSelected) {
                showCleanResult(true);
            } else {
                EntryIndex entryIndex = (EntryIndex) EventTracker.getInstance().get("junk_clean://selected_junk_items");
                // Missing extras default to 0.
                long appCacheToClean = getIntent().getLongExtra("app_cache_to_clean", 0);
                long appCacheCleaned = getIntent().getLongExtra("app_cache_cleaned", 0);

                getPresenter().cleanSelectedJunk(entryIndex, appCacheToClean, appCacheCleaned);
            }
        }

        // Dismiss the reminder notification with id 0
        NotificationReminder notificationReminder = NotificationReminder.getInstance(this);
        // For each recent reminder id equal to 0, cancels that reminder's notification and drops
        // the id from recentTypes.
        Collection<Integer> notificationIds = notificationReminder.recentTypes;
        if (notificationIds != null && !notificationIds.isEmpty()) {
            Iterator<Integer> iterator = notificationIds.iterator();
            while (iterator.hasNext()) {
                int notificationId = iterator.next();
                if (notificationId == 0) {
                    ReminderBase reminder = notificationReminder.createReminder(notificationId);
                    if (reminder != null) {
                        NotificationReminder.logger.logDebugText("==> dismissNotificationIfComplete");
                        NotificationManager notificationManager = (NotificationManager) reminder.context
                                .getApplicationContext().getSystemService("notification");
                        if (notificationManager != null) {
                            notificationManager.cancel(reminder.getNotificationId());
                        }
                    }
                    // Removing through the iterator rather than the collection lets the loop go on
                    // without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the cleaning view's own animation and its AnimatorSet, in the same way as
        // showCleanResult.
        if (junkCleaningView != null) {
            junkCleaningView.animationView.running = false;
            CleaningAnimator cleaningAnimator = junkCleaningView.cleaningAnimator;
            AnimatorSet animatorSet = cleaningAnimator.animatorSet;
            if (animatorSet != null) {
                animatorSet.cancel();
                cleaningAnimator.animatorSet = null;
            }
        }

        if (cleanAnimatorSet != null) {
            // Listeners are removed before cancel because Android calls onAnimationEnd on cancel.
            // Without this, the complete set's listener would run showCleanResult on a destroyed
            // activity.
            cleanAnimatorSet.removeAllListeners();
            cleanAnimatorSet.cancel();
            cleanAnimatorSet = null;
        }

        if (completeAnimatorSet != null) {
            completeAnimatorSet.removeAllListeners();
            completeAnimatorSet.cancel();
            completeAnimatorSet = null;
        }
        super.onDestroy();
    }

    @Override
    public void startCleanAnimation() {
        // Posted to the view's queue rather than run now, so it runs after the work already
        // pending on the UI thread.
        junkCleaningView.post(new StartAnimationRunnable(junkCleaningView));

        // Beginning of cleaning process
        ValueAnimator cleanAnimator = ValueAnimator.ofFloat(0.0F, 80.0F);
        cleanAnimator.setInterpolator(new LinearInterpolator());
        // This is app.listener2.AnimatorUpdateHandler, a different class from the imported
        // app.ui.listener2 one used for the OK icon.
        cleanAnimator.addUpdateListener(new app.listener2.AnimatorUpdateHandler(this, 1));
        MemoryColorController.ColorGradient redGradient = MemoryColorController.getInstance(this).redGradient;
        MemoryColorController.ColorGradient orangeGradient = MemoryColorController.getInstance(this).orangeGradient;
        ValueAnimator cleanColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), redGradient.middle, orangeGradient.middle);
        cleanColorAnimator.setInterpolator(new LinearInterpolator());
        cleanColorAnimator.addUpdateListener(new ViewAnimatorUpdateListener(this, 1));

        // An earlier set is detached and cancelled first, so its end listener cannot fire
        // alongside the new one.
        if (cleanAnimatorSet != null) {
            cleanAnimatorSet.removeAllListeners();
            cleanAnimatorSet.cancel();
        }
        cleanAnimatorSet = new AnimatorSet();
        cleanAnimatorSet.playTogether(cleanAnimator, cleanColorAnimator);
        // A duration set on the AnimatorSet is applied to every child, so the progress and color
        // animators both run exactly 5000 ms.
        cleanAnimatorSet.setDuration(5000);
        cleanAnimatorSet.addListener(new CleanJunkAnimatorListener(this));
        cleanAnimatorSet.start();
    }

    public void startCompleteAnimation() {
        // Continue the process to finish
        ValueAnimator finishAnimator = ValueAnimator.ofFloat(80L, 100L);
        finishAnimator.setInterpolator(new LinearInterpolator());
        finishAnimator.addUpdateListener(new app.listener2.AnimatorUpdateHandler(this, 1));

        MemoryColorController.ColorGradient orangeGradient = MemoryColorController.getInstance(this).orangeGradient;
        MemoryColorController.ColorGradient blueGradient = MemoryColorController.getInstance(this).blueGradient;
        // Orange to blue picks up at the color the cleaning animation ended on.
        ValueAnimator finishColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), orangeGradient.middle, blueGradient.middle);
        finishColorAnimator.setInterpolator(new LinearInterpolator());
        finishColorAnimator.addUpdateListener(new ViewAnimatorUpdateListener(this, 1));

        if (completeAnimatorSet != null) {
            completeAnimatorSet.removeAllListeners();
            completeAnimatorSet.cancel();
        }
        completeAnimatorSet = new AnimatorSet();
        completeAnimatorSet.playTogether(finishAnimator, finishColorAnimator);
        completeAnimatorSet.setDuration(2000);
        // This listener holds the activity; onDestroy removes it before cancelling, so a cancel
        // does not reach showCleanResult.
        completeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Show result
                showCleanResult(false);
            }
        });
        completeAnimatorSet.start();
    }

    /**
     * Shared by both paths: stops the cleaning view, hides the size texts, stores the clean time,
     * sets the title and shareContent, then animates the OK icon.
     */
    public void showCleanResult(boolean noJunkToClean) {
        junkCleaningView.animationView.running = false;
        CleaningAnimator cleaningAnimator = junkCleaningView.cleaningAnimator;
        AnimatorSet animatorSet = cleaningAnimator.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
            cleaningAnimator.animatorSet = null;
        }
        junkCleaningView.setVisibility(View.GONE);

        sizeText.setVisibility(View.GONE);
        sizeUnitText.setVisibility(View.GONE);

        // The time is stored even when there was nothing to clean.
        long cleanTime = System.currentTimeMillis();
        SharedPreferences sp = getSharedPreferences("junk_clean", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp != null ? sp.edit() : null;
        if (editor != null) {
            editor.putLong("last_clean_junk_time", cleanTime);
            editor.apply();
        }
        if (noJunkToClean) {
            titleText.setText(R.string.text_junk_is_cleaned);

            // The no-junk path switches the background to the primary color. The cleaned path
            // keeps whatever color the animations left.
            int primaryColor = ContextCompat.getColor(this, R.color.th_primary);
            getWindow().setStatusBarColor(primaryColor);
            colorfulBgView.setColors(primaryColor, primaryColor);

            shareContent = new StringPair(getString(R.string.title_junk_clean),
                    getString(R.string.text_junk_is_cleaned));
        } else {
            if (cleanedSize > 0) {
                String sizeString = FormatUtils.formatSize(1, cleanedSize);
                // This local shadows the field, which is why the next line needs this.titleText.
                String titleText = getString(R.string.text_junk_cleaned_size, sizeString);
                this.titleText.setText(titleText);

                shareContent = new StringPair(getString(R.string.title_junk_clean), titleText);
            } else {
                // A reported size of 0 gets the same text as the no-junk path.
                titleText.setText(R.string.text_junk_is_cleaned);

                shareContent = new StringPair(getString(R.string.title_junk_clean),
                        getString(R.string.text_junk_is_cleaned));
            }
        }

        // okIcon is first assigned here, and onResultReady passes it on, so onResultReady must not
        // run before this method.
        okIcon = findViewById(R.id.iv_ok);
        okIcon.setVisibility(View.VISIBLE);

        ValueAnimator okAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        // Drives a 0 to 1 value over 500 ms with easing at both ends; this handler is the imported
        // app.ui.listener2 class.
        okAnimator.addUpdateListener(new AnimatorUpdateHandler(this, 3));
        okAnimator.setDuration(500);
        okAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        okAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                backPressLocked = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the icon animation, waits 500 ms, then hands onResultReady to
                // showResultAfterInterstitial as the next step.
                new Handler().postDelayed(() -> showResultAfterInterstitial(CleanJunkActivity.this::onResultReady), 500);
            }
        });
        okAnimator.start();
    }
}
