/*
 * Runs fingerprint authentication in a short-lived activity whose results go to
 * FingerprintAuthCallback instead of to this activity. Authentication restarts on each create and
 * each new intent, and any touch finishes the activity. FingerprintAuthCallback reads the static
 * callbackHost to reach the locking screen. The static instance keeps the first activity that
 * started identification.
 */
package com.alsato.boost.applock.business.lockingscreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import app.core2.ThLogger;
import app.core2.CrashReporter;

import applock.FingerprintHelper;

import app.base.ui.BaseActivity;

public class FingerprintActivity extends BaseActivity {

    public static final ThLogger LOG = ThLogger.forClass(FingerprintActivity.class);

    public static FingerprintHost callbackHost;

    public static FingerprintActivity instance;

    public void startFingerprintIdentify() {
        LOG.d("====> startIdentify");

        FingerprintHelper.getInstance(this).startAuthentication(new FingerprintAuthCallback());

        if (instance == null) {
            instance = this;
        }

        // Below API 28 the activity finishes itself 100 ms after authentication starts.
        if (Build.VERSION.SDK_INT < 28) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        }
    }

    @Override
    public void finish() {
        LOG.d("==> finish");
        // Finishes with no transition. A failure is logged and sent to CrashReporter rather than
        // thrown.
        try {
            overridePendingTransition(0, 0);
            super.finish();
        } catch (Exception e) {
            LOG.e(null, e);
            CrashReporter.getInstance().reportException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d("====> onCreate");

        startFingerprintIdentify();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LOG.d("====> onNewIntent");
        startFingerprintIdentify();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();

        return super.onTouchEvent(event);
    }

    public interface FingerprintHost {
    }
}
