/*
 * Plays a short boosting animation for the game passed in the "start_game_app" extra, then can
 * switch to a guarded-state panel showing the minutes since startTime. startAnimations drives
 * three animators: an endless spin of the scan image, an endless shake of the app icon, and a
 * two-second 0-to-1 progress run whose update and end listeners take over from there. Back,
 * destroy and new intents cancel the running animators. Every finish, including the early one for
 * a missing game, first asks the ad manager for an interstitial.
 */
package com.alsato.boost.selmemex.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.ui.BaseActivity;

import app.ui.listener2.ClickListener;

import com.adtiny.core.AdManager;
import com.bumptech.glide.Glide;
import com.alsato.boost.selmemex.model.GameApp;

import app.core2.ThLogger;

import alsato.antivirus.boost.applock.R;

import app.lantevik.task.RemoveGamesTask;

import app.listener2.AnimatorUpdateHandler;
import app.listener2.GameAnimEndListener;

import presenter.ActivityPresenter;

public class SelmeMexAnimActivity extends BaseActivity<ActivityPresenter> {
    public static final ThLogger log = new ThLogger("SelmeMexAnimActivity");
    public ImageView appImage;
    public ImageView scanImage;
    public TextView percentageText;
    public ObjectAnimator rotateAnimator;
    public ValueAnimator progressAnimator;
    public AnimatorSet animatorSet;
    public GameApp gameApp;
    public Handler handler;
    public RemoveGamesTask loadTask;
    public long startTime;
    public TextView minValueText;
    public View guardedView;
    public View boostingView;
    /**
     * Checked in onResume; cleared when a new intent restarts the animation.
     */
    public boolean shouldShowResult = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_anim);
        gameApp = getIntent().getParcelableExtra("start_game_app");
        // Without a game there is nothing to animate. finish here goes through the override below,
        // so the interstitial request still happens.
        if (gameApp == null) {
            finish();
            return;
        }

        findViewById(R.id.btn_close).setOnClickListener(new ClickListener(this, 16));
        minValueText = findViewById(R.id.tv_min_value);
        boostingView = findViewById(R.id.v_boosting);
        guardedView = findViewById(R.id.v_guarded_state);

        scanImage = findViewById(R.id.iv_scan);
        appImage = findViewById(R.id.iv_app);

        percentageText = findViewById(R.id.tv_percentage);

        // Glide takes the GameApp itself as the model; it implements PackageKey, whose
        // updateDiskCacheKey feeds the package name into the cache key.
        Glide.with(this).load(gameApp).into(appImage);

        // Created on the main thread during onCreate, so it posts to the main looper.
        handler = new Handler();

        startAnimations();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one, so its game is the one read here.
        setIntent(intent);
        gameApp = getIntent().getParcelableExtra("start_game_app");
        if (gameApp != null) {
            // Returns to the boosting state, so onResume does not show an earlier result for the
            // new game.
            shouldShowResult = false;
            startAnimations();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (shouldShowResult) {
            boostingView.setVisibility(View.GONE);
            guardedView.setVisibility(View.VISIBLE);
            // Counts whole minutes since startTime, rounded down and shown as at least 1: 150000
            // ms gives 2, while 30000 ms gives 0 and is shown as 1.
            int min = (int) ((System.currentTimeMillis() - startTime) / 60000);
            if (min < 1) {
                min = 1;
            }
            minValueText.setText(String.valueOf(min));
        }
    }

    public final void startAnimations() {
        boostingView.setVisibility(View.VISIBLE);
        guardedView.setVisibility(View.GONE);

        // An animator that is still running is cancelled before being replaced, so two runs never
        // overlap; the old progress animator loses its end listener first, so it launches nothing.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        // One turn per second, linear so the speed stays even, repeating until cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(scanImage, View.ROTATION, 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();

        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        // Pixel offsets the icon moves through. Each axis loops every 500 ms, and the two play
        // together to make a shake.
        ValueAnimator animator1 = ObjectAnimator.ofFloat(appImage, View.TRANSLATION_X, 0, 8, -8, 4, -3, 4);
        animator1.setRepeatCount(ValueAnimator.INFINITE);
        ValueAnimator animator2 = ObjectAnimator.ofFloat(appImage, View.TRANSLATION_Y, 0, 8, 4, -6, 5, -4);
        animator2.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(500);
        animatorSet.start();

        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        // Runs from 0 to 1 over 2000 ms; AnimatorUpdateHandler sees each frame and
        // GameAnimEndListener reacts when the run ends.
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.addUpdateListener(new AnimatorUpdateHandler(this, 0));
        progressAnimator.addListener(new GameAnimEndListener(this));
        progressAnimator.setDuration(2000);
        progressAnimator.start();
    }

    @Override
    public final void finish() {
        // Requested with a null callback and followed at once by super.finish, so nothing here
        // waits for the ad.
        AdManager.getInstance().showInterstitialAd(this, "I_SelmeMex", null);
        super.finish();
    }

    @Override
    public final void onBackPressed() {
        // Cancelling an animator calls onAnimationEnd on its listeners, so they are removed first;
        // otherwise GameAnimEndListener would still react while the screen closes.
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        finish();
    }

    @Override
    public final void onDestroy() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
        // The task's listener is dropped so a late result cannot reach a destroyed activity.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.listener = null;
            loadTask = null;
        }
        super.onDestroy();
    }
}
