/*
 * Re-shows the app lock screen when an activity built on this base returns after the user has left
 * the app. 500 ms after a non-finishing onStop, if no such activity has started within 1500 ms,
 * needToLock is set and the shared unlockedRecently flag is cleared. The next onStart then
 * launches the lock screen, or drops the pending lock if unlockedRecently is set. needToLock
 * survives recreation through the saved state, and a true "disable_lock" intent extra turns all of
 * this off for that instance.
 */
package com.alsato.boost.applock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import applock.AppLockManager;
import app.base.ui.BaseActivity;
import app.core2.ThLogger;
import presenter.ActivityPresenter;

public abstract class AppLockBaseActivity<P extends ActivityPresenter> extends BaseActivity<P> {
    public static final ThLogger LOGGER = ThLogger.forClass(AppLockBaseActivity.class);
    /**
     * Static, so it is shared by every instance: a start of any subclass activity counts as
     * staying inside the app.
     */
    public static long lastStartTime = 0;
    public static boolean unlockedRecently = false;
    public boolean needToLock = false;
    /**
     * One-shot: the next onStop that is not finishing consumes it and schedules no lock check.
     */
    public boolean passLockForNextStop = false;
    public boolean lockDisabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            this.lockDisabled = intent.getBooleanExtra("disable_lock", false);
        }
        if (savedInstanceState != null && !this.lockDisabled) {
            this.needToLock = savedInstanceState.getBoolean("NEED_TO_LOCK", false);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (!this.lockDisabled) {
            outState.putBoolean("NEED_TO_LOCK", this.needToLock);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.lockDisabled) {
            lastStartTime = SystemClock.elapsedRealtime();
            LOGGER.logDebugText("onStart, class: " + getClass());
            if (!unlockedRecently && this.needToLock) {
                AppLockManager.startLockActivity(this, 4, null, false, false, false);
            }
            if (unlockedRecently && this.needToLock) {
                this.needToLock = false;
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (!this.lockDisabled) {
            LOGGER.logDebugText("onStop, class: " + getClass());
            if (!isFinishing()) {
                if (this.passLockForNextStop) {
                    this.passLockForNextStop = false;
                    LOGGER.logDebugText("mPassLockForNextStop is true, don't lock");
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            if (!AppLockBaseActivity.this.isFinishing()) {
                                long startTime = AppLockBaseActivity.lastStartTime;
                                long startInterval = SystemClock.elapsedRealtime() - startTime;
                                // Example: activity A stops at t=0 and B starts at t=200, so at
                                // t=500 the interval is 300 and nothing locks. After pressing home
                                // the last start may be seconds old, so the interval exceeds 1500
                                // and the lock is armed.
                                if (Math.abs(startInterval) > 1500) {
                                    AppLockBaseActivity.LOGGER.logDebugText("Go to home or covered by Other app, set to lock. Interval: " + startInterval);
                                    AppLockBaseActivity.this.needToLock = true;
                                    AppLockBaseActivity.unlockedRecently = false;
                                }
                            }
                        }
                    }, 500);
                }
            }
        }
    }
}
