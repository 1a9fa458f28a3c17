/*
 * Acts as the launch gate. It initialises the ad manager and sends users who have not accepted the
 * agreement to AgreementActivity. On each resume it chooses between a cold-start ad, an immediate
 * jump to MainActivity, or a two-second wait before moving on. A direct jump is a launch by the
 * "jump_feature" action, an alias component, an open.app.ace link or a google.message_id extra;
 * its action, data and extras are forwarded to MainActivity. The ad path starts a runnable on a
 * background thread. goToNextPage sends first-launch users to InitEngineActivity once and everyone
 * else to MainActivity.
 */
package com.alsato.boost.main.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import ads.config.AdConfig;
import analytics.Analytics;
import app.base.ui.BaseActivity;
import app.jump.JumpIntentHandler;
import app.config.PrefsManager;
import app.core.LicenseController;
import app.ui.listener.LandingAdWaitRunnable;
import app.ui.listener.LandingRunnable;
import app.core2.ThLogger;
import presenter.ActivityPresenter;
import util.AppUtils;

import com.adtiny.core.AdManager;
import com.applovin.exoplayer2.b.c0_2;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;
import java.util.Set;

public class LandingActivity extends BaseActivity<ActivityPresenter> {

    public static final ThLogger LOG = new ThLogger("LandingActivity");
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ProgressBar progressBar;
    public Intent intent;
    /**
     * Recomputed whenever the intent changes, in onCreate and again in onNewIntent.
     */
    public boolean shouldJumpDirectly;

    /**
     * Volatile so that writes from other threads are seen by the UI thread. It is set before the
     * ad thread starts, so a second onResume while the ad is pending returns early instead of
     * starting another thread.
     */
    public volatile boolean isAdShowing = false;
    /**
     * While false, onResume may take the ad branch; once true, it goes straight to the
     * jump-or-wait logic.
     */
    public volatile boolean isAdFinished = false;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AdManager.getInstance().init(this);
        setContentView(R.layout.activity_landing);
        this.progressBar = findViewById(R.id.pb_loading);

        // Must be stored before isDirectJump runs, because that method reads the flags of
        // this.intent.
        intent = getIntent();
        shouldJumpDirectly = isDirectJump(intent);

        SharedPreferences p = getSharedPreferences("main", MODE_PRIVATE);
        boolean isAgreementAgreed = p != null && p.getBoolean("is_agreement_agreed", false);
        // Missing preferences or a missing key count as not agreed. Because finish() is called
        // from onCreate, onResume does not run, so no ad or navigation starts from here.
        if (!isAgreementAgreed) {
            startActivity(new Intent(this, AgreementActivity.class));
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaced before recomputing, since isDirectJump reads the flags from this.intent.
        this.intent = intent;
        shouldJumpDirectly = isDirectJump(intent);
    }

    @Override
    public final void onPause() {
        // Hides the spinner when the screen is left, so it does not show on return before onResume
        // decides again.
        this.progressBar.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The ad branch needs all of these: no ad finished yet, the remote "IsAppOpenAdEnabled_v2"
        // flag on (default true), launch_times above 0 (never on first launch), and a non-pro
        // user.
        if (!this.isAdFinished && PrefsManager.getInstance().getBoolean("ads", "IsAppOpenAdEnabled_v2", true)) {
            SharedPreferences p = getSharedPreferences("main", MODE_PRIVATE);
            int launchCount = p == null ? 0 : p.getInt("launch_times", 0);
            if (launchCount > 0 && !LicenseController.isPro(this)) {
                this.progressBar.setVisibility(View.VISIBLE);
                JumpIntentHandler.warmUpJumpIntent(this.intent);

                // A jump launch skips the ad only when interstitial mode is on and
                // "ShowInterstitialForAppOpenWhenJump" is false; it then routes straight to
                // MainActivity.
                if (this.shouldJumpDirectly && AdConfig.isInterstitialForAppOpen()
                        && !PrefsManager.getInstance().getBoolean("ads", "ShowInterstitialForAppOpenWhenJump", true)) {
                    jumpToMain(this.intent);
                    finish();
                    return;
                } else if (this.isAdShowing) {
                    return;
                } else {
                    this.isAdShowing = true;
                    if (AdConfig.isInterstitialForAppOpen()) {
                        HashMap params = new HashMap<>();
                        params.put("content_type", "Interstitial");
                        Analytics.getInstance().logEvent("show_aod_cold_start", params);
                        // The start time is taken on the UI thread and passed to the runnable, so
                        // the wait is measured from this moment.
                        long start = SystemClock.elapsedRealtime();
                        new Thread(new LandingAdWaitRunnable(this, start)).start();
                    } else {
                        HashMap params = new HashMap<>();
                        params.put("content_type", "AppOpen");
                        Analytics.getInstance().logEvent("show_aod_cold_start", params);
                        long start = SystemClock.elapsedRealtime();
                        // Mirrors the interstitial path, with a different runnable and the
                        // content_type "AppOpen".
                        new Thread(new c0_2(this, start, 3)).start();
                    }
                    // No navigation is scheduled on this path.
                    return;
                }
            }
        }

        // Reached when the ad branch was not taken: direct jumps go at once, and other launches
        // wait two seconds with the spinner shown.
        if (this.shouldJumpDirectly) {
            jumpToMain(intent);
            finish();
        } else {
            this.progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(new LandingRunnable(this, 0), 2000);
        }
    }

    public final boolean isDirectJump(Intent intent) {
        // Launched from recents: never treated as a direct jump
        if ((this.intent.getFlags() & 0x100000) != 0) return false;

        if (intent == null) return false;

        Uri data = intent.getData();
        // Any one match is enough. For example, an intent with only a non-empty google.message_id
        // extra counts as a jump. The host is compared case-insensitively, so OPEN.APP.ACE also
        // matches.
        return "jump_feature".equals(intent.getAction()) ||
                (intent.getComponent() != null
                        && intent.getComponent().getShortClassName().startsWith("com.alsato.boost.alias")) ||
                (data != null && "open.app.ace".equalsIgnoreCase(data.getHost())) ||
                !TextUtils.isEmpty(intent.getStringExtra("google.message_id"));
    }

    public final void onAppOpenAdFinished() {
        LOG.logDebugText("==> afterShowAppOpenAd");

        // Stops a second route if the activity is already finishing.
        if (isFinishing()) {
            return;
        }

        // Re-evaluated here because the intent may have changed through onNewIntent while the ad
        // was showing.
        if (isDirectJump(intent)) {
            jumpToMain(intent);
        } else {
            goToNextPage();
        }
        finish();
    }

    public final void jumpToMain(Intent extractIntent) {
        Intent intent = new Intent(LandingActivity.this, MainActivity.class);
        // Action, data and the launching component are copied, so MainActivity can see how the app
        // was opened.
        intent.setAction(extractIntent.getAction());
        intent.setData(extractIntent.getData());
        intent.putExtra("originalComponent", extractIntent.getComponent());
        // CLEAR_TOP makes an existing MainActivity in the task come forward with the activities
        // above it removed, instead of a second copy stacking up.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("original_extra", extractIntent.getExtras());
        // The loop only logs the extras. Bundle.getString returns null for values that are not
        // strings, so those keys log as null.
        BaseBundle bundle = extractIntent.getExtras();
        if (bundle == null) {
            AppUtils.LOG.logDebugText("bundle is null");
        } else {
            AppUtils.LOG.logDebugText("print bundle");
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                AppUtils.LOG.logDebugText(key + ": " + bundle.getString(key));
            }
        }

        // Copied to the top level only when non-empty. The full extras are already nested under
        // "original_extra".
        String fromUi = extractIntent.getStringExtra("from_ui");
        if (!TextUtils.isEmpty(fromUi)) {
            intent.putExtra("from_ui", fromUi);
        }
        String toFeature = extractIntent.getStringExtra("to_feature");
        if (!TextUtils.isEmpty(toFeature)) {
            intent.putExtra("to_feature", toFeature);
        }

        Bundle params = extractIntent.getBundleExtra("params");
        if (params != null) {
            intent.putExtra("params", params);
        }

        JumpIntentHandler.warmUpJumpIntent(extractIntent);

        startActivity(intent);
    }

    public final void goToNextPage() {
        // Defaults to true when the preferences are unavailable.
        boolean shouldShowInitEngine = true;

        SharedPreferences p1 = getSharedPreferences("main", MODE_PRIVATE);
        if (p1 != null) {
            shouldShowInitEngine = p1.getBoolean("should_show_init_engine", true);
        }

        if (shouldShowInitEngine) {
            SharedPreferences p2 = getSharedPreferences("main", MODE_PRIVATE);
            int launchCount = 0;

            if (p2 != null) {
                launchCount = p2.getInt("launch_times", 0);
            }

            // InitEngineActivity is shown only when launch_times is 0 and the flag is still true.
            // The flag is cleared right away, so later launches skip it even if launch_times is
            // still 0.
            if (launchCount == 0) {
                startActivity(new Intent(this, InitEngineActivity.class));

                SharedPreferences p3 = getSharedPreferences("main", MODE_PRIVATE);

                SharedPreferences.Editor editor = p3 == null ? null : p3.edit();
                if (editor != null) {
                    editor.putBoolean("should_show_init_engine", false);
                    editor.apply();
                }

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
            }
        }

        // The action is handed on, so a widget's feature-page action opens its feature from the home screen.
        startActivity(new Intent(this, MainActivity.class).setAction(intent.getAction()));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public final void onBackPressed() {
    }
}
