/*
 * Runs a timed startup screen. On creation it starts a six-second linear progress animation from 0
 * to 70 and posts six steps, one second apart, on a main-thread handler. The RecyclerView adapter
 * shares the items list with this activity. startFinishing plays the animation once through frame
 * 100, raises the progress to 100 over 2.2 seconds and posts follow-up steps at 1.5 and 2.2
 * seconds. Back presses are ignored until canExit is set. onDestroy stops the animations and
 * clears every pending handler message, so no posted step runs after the activity is gone.
 */
package com.alsato.boost.main.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.e_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.ProgressAdapter;
import app.listener2.AnimatorUpdateHandler;
import app.base.ui.BaseActivity;
import app.ui.listener2.ClickActionListener;
import app.ui.listener.InitEngineLogRunnable;
import app.ui.listener.InitEngineResolutionRunnable;
import app.ui.listener.InitEngineTouchListener;
import presenter.ActivityPresenter;
import app.notification.NotificationAction;
import app.tasks.MultiTaskRunnable;

import com.adtiny.core.AdManager;
import com.airbnb.lottie.LottieAnimationView;
import com.alsato.boost.main.ui.view.CircularWaveView;
import com.alsato.boost.main.ui.view.InitEngineProgressButton;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

@SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
public class InitEngineActivity extends BaseActivity<ActivityPresenter> {

    public final ArrayList items = new ArrayList<>();
    // Bound to the main looper, so every posted step runs on the UI thread. Holding all delayed
    // steps on one handler lets onDestroy cancel them with a single call.
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressAdapter adapter;
    public CircularWaveView circularWaveView;
    public RecyclerView recyclerView;
    public LottieAnimationView lottieAnimationView;
    public InitEngineProgressButton progressButton;

    // Only one progress animation is kept at a time; animateProgress cancels the previous one
    // before replacing it.
    public ValueAnimator progressAnimator;

    // While false, onBackPressed does nothing.
    public boolean canExit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_init_engine);

        circularWaveView = findViewById(R.id.cwv);

        recyclerView = findViewById(R.id.rv_optimize_info);
        adapter = new ProgressAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.items = items;
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        recyclerView.setOnTouchListener(new InitEngineTouchListener());

        lottieAnimationView = findViewById(R.id.lottie_animation);
        // Playback is limited to frames 0–80 during loading; startFinishing widens the range to
        // 100.
        lottieAnimationView.setMinAndMaxFrame(0, 80);

        progressButton = findViewById(R.id.btn_start);

        progressButton.setOnClickListener(new ClickActionListener(this, 18));

        // Progress moves linearly from 0 to 70 over 6000 ms, so after 3000 ms the bar is at 35.
        animateProgress(0, 6000, 70);

        // Each delay is measured from now, not from the previous step, so the steps fire at 1, 2,
        // 3, 4, 5 and 6 seconds.
        postDelayed(new InitEngineLogRunnable(this, 0), 1000);
        postDelayed(new androidx.activity.a_2(this, 14), 2000);
        postDelayed(new e_2(this, 12), 3000);
        postDelayed(new InitEngineResolutionRunnable(this, 0), 4000);
        postDelayed(new androidx.activity.d_2(this, 17), 5000);
        postDelayed(new InitEngineLogRunnable(this, 1), 6000);
    }

    // Cancelling the old animator first stops two animators from updating together. Each frame's
    // float value goes to an AnimatorUpdateHandler bound to this activity.
    public final void animateProgress(int start, long duration, int target) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        progressAnimator = ValueAnimator.ofFloat(start, target);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new AnimatorUpdateHandler(this, 2));
        progressAnimator.start();
    }

    public final void startFinishing(NotificationAction action) {
        // A repeat count of 0 ends looping, so the animation finishes after one pass, now reaching
        // frame 100.
        lottieAnimationView.setRepeatCount(0);
        lottieAnimationView.setMinAndMaxFrame(0, 100);

        postDelayed(new MultiTaskRunnable(9, this, action), (long) 1500);

        // If progress is already 100, no new animation starts. Otherwise it continues from the
        // current value, for example 70 to 100 over 2200 ms.
        if (progressButton.getProgress() != 100) {
            animateProgress(progressButton.getProgress(), 2200, 100);
        }

        // Uses the same 2200 ms as the final progress animation, so it runs at about the time the
        // bar reaches 100.
        postDelayed(new InitEngineResolutionRunnable(this, 1), (long) 2200);
    }

    public final void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    @Override
    public final void onBackPressed() {
        if (this.canExit) {
            // Both branches open MainActivity and finish. The only difference is whether the
            // interstitial for the "I_InitEngine" placement is shown.
            if (AdManager.getInstance().isReady()) {
                startActivity(new Intent(this, MainActivity.class));
                AdManager.getInstance().showInterstitialAd(this, "I_InitEngine", null);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    public final void onDestroy() {
        circularWaveView.setShouldAnimate(false);

        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }

        lottieAnimationView.cancelAnimation();
        // A null token removes every pending runnable and message on this handler, so no timed
        // step touches views after destruction.
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }
}
