/*
 * Shows a full-screen overlay window holding a LockingView for one package, and later removes it.
 * showLockingScreen builds the root view through addRootView, which takes the manager's
 * LockingConfig reference, configures the view, may launch the fingerprint activity, and adds the
 * window. dismissDelayed posts dismissView to the main handler. dismissAll does the same and also
 * cancels fingerprint authentication and clears fingerprint and break-in state. isShowing is
 * simply whether rootView is set, and the dismissing flag lets only one removal be pending at a
 * time.
 */
package com.alsato.boost.applock.business.lockingscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import lockscreen.LockingScreen;

import app.core2.AppHolder;
import app.core2.ThLogger;
import app.core2.CrashReporter;
import app.timeformat.DateTimeUtils;

import applock.BreakInReporter;
import applock.FingerprintHelper;

import analytics.Analytics;

import com.alsato.boost.applock.ui.view.LockingView;

/**
 * This class launches full screen view by {@link WindowManager#addView}
 * to display the locking screen.
 */
public final class FloatWindowLockingScreen implements LockingScreen {
    public static final ThLogger LOG = ThLogger.forClass(FloatWindowLockingScreen.class);
    /**
     * Application context, so the screen never keeps an Activity alive; the WindowManager and
     * activity launches use it.
     */
    public final Context context;
    /**
     * Package whose lock screen is shown; overwritten on every showLockingScreen call and read by
     * the callback for labels, icons and reports.
     */
    public String packageName;
    /**
     * Set by showLockingScreen and cleared only by dismissView; isShowing reports whether it is
     * non-null.
     */
    public RootView rootView;
    public LockingView lockingView;
    /**
     * True from the moment a dismiss runnable is posted until it has run, so later dismiss
     * requests return early.
     */
    public boolean dismissing = false;
    /**
     * When true, addRootView turns on the view's disguise mode and does not launch the fingerprint
     * activity.
     */
    public boolean disguiseMode = false;
    /**
     * Set in addRootView, so the fingerprint methods and the callback may only run after a view
     * has been built.
     */
    public LockingScreenManager2.LockingConfig mLaunchLockingConfigData;

    public FloatWindowLockingScreen(Context context) {
        this.context = context.getApplicationContext();
        // Construction off the main thread fails with IllegalStateException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must init in UI thread");
        }
    }

    public static void dismissView(FloatWindowLockingScreen host) {
        // Locks the same monitor as the synchronized addRootView, so building and removing the
        // view cannot interleave.
        synchronized (host) {
            // A second posted dismiss, or a dismiss with nothing shown, does nothing.
            if (host.rootView == null) {
                return;
            }

            WindowManager windowManager = (WindowManager) host.context.getSystemService(Context.WINDOW_SERVICE);
            try {
                windowManager.removeView(host.rootView);
                LOG.logDebugText("FloatWindowLockingScreen dismiss locking view");
            } catch (Exception e) {
                CrashReporter.getInstance().reportException(e);
            }

            // Release the rootView
            host.rootView.removeAllViews();
            // Clearing this makes isShowing false and lets the next showLockingScreen build a
            // fresh view.
            host.rootView = null;
        }
    }

    @Override
    public final void showLockingScreen(String packageName) {
        // The package is updated even when a view already exists, so callbacks then refer to the
        // new package while the old view stays up.
        this.packageName = packageName;

        if (this.rootView == null) {
            try {
                this.rootView = addRootView();
                LOG.logDebugText("showLockingScreen, packageName: " + packageName);
            } catch (Exception e) {
                LOG.logError(null, e);
            }
        } else {
            // An existing view is kept as it is; the duplicate request is only logged.
            LOG.logError("mRoot view is not null, it should be null", null);
        }
    }

    @Override
    public final void dismissAll() {
        // Delay 0 still posts to the main handler, so the view is removed after this method
        // returns while the fingerprint state below is cleared at once.
        this.dismissDelayed(0);

        FingerprintActivity.LOG.logDebugText("==> clearFingerprint");
        FingerprintHelper.getInstance(this.context).cancelAuthentication();
        // Only on API 28 and above is the live fingerprint activity finished; on older releases
        // just its static reference is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            FingerprintActivity activity = FingerprintActivity.instance;
            if (activity != null) {
                activity.finish();
            }
        }
        FingerprintActivity.instance = null;
        FingerprintActivity.callbackHost = null;
        // Failed-attempt counts start again at zero for the next lock screen.
        BreakInReporter.getInstance(this.context).attemptCounts.clear();
    }

    @Override
    public final void setDisguiseMode(boolean enable) {
        this.disguiseMode = enable;
    }

    @Override
    public final void showFingerprint() {
        // Unlike startFingerprintActivity, this does not register a callback host.
        if (mLaunchLockingConfigData.fingerprintEnabled) {
            Intent intent = new Intent(context, FingerprintActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            lockingView.setFingerprintVisibility(mLaunchLockingConfigData.fingerprintEnabled);
        }
    }

    @Override
    public final boolean isShowing() {
        return this.rootView != null;
    }

    public final void dismissDelayed(int delayTime) {
        // For example, a back press posts a 500 ms removal; a dismissAll during that wait returns
        // here, and the view still goes away at 500 ms.
        if (this.dismissing || !this.isShowing()) {
            return;
        }
        this.dismissing = true;
        if (delayTime == 0) {
            AppHolder.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FloatWindowLockingScreen.dismissView(FloatWindowLockingScreen.this);
                    // Reset only after removal on the main thread, so new dismiss requests are
                    // accepted again.
                    dismissing = false;
                }
            });
        } else {
            AppHolder.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindowLockingScreen.dismissView(FloatWindowLockingScreen.this);
                    dismissing = false;
                }
            }, delayTime);
        }
    }

    public final void startFingerprintActivity() {
        if (mLaunchLockingConfigData.fingerprintEnabled) {
            Intent intent = new Intent(context, FingerprintActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            lockingView.setFingerprintVisibility(mLaunchLockingConfigData.fingerprintEnabled);

            // The host is registered after the activity has been launched.
            FingerprintActivity.callbackHost = new FingerprintCallback(this);
        }
    }

    public final synchronized RootView addRootView() {
        // A shared reference, not a copy, so later changes to the manager's config are seen by
        // this screen and its callback.
        this.mLaunchLockingConfigData = LockingScreenManager2.getInstance(context).lockingConfig;

        RootView rootView = new RootView(context);
        lockingView = rootView.lockingView;
        lockingView.setDisguiseLockModeEnabled(disguiseMode);

        // The fingerprint activity is started before the overlay window is added.
        if (!disguiseMode) {
            startFingerprintActivity();
        }

        lockingView.setLockType(mLaunchLockingConfigData.lockType);
        lockingView.setHidePatternPath(mLaunchLockingConfigData.hidePatternPath);
        lockingView.setRandomPasswordKeyboard(mLaunchLockingConfigData.randomPasswordKeyboard);
        // The field initializer runs before any constructor body, so this callback is already
        // non-null here.
        lockingView.setLockingViewCallback(this.lockingViewCallback);
        lockingView.setVibrationFeedbackEnabled(mLaunchLockingConfigData.vibrationFeedbackEnabled);

        rootView.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setFocusableInTouchMode(true);

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.alpha = 1.0f;
        // FLAG_NOT_FOCUSABLE is not set, so the window takes key focus and RootView receives the
        // back key.
        lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above the lock screen also covers the display-cutout area along the
            // short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // From API 26 apps must use TYPE_APPLICATION_OVERLAY for such windows; TYPE_PHONE is used
        // below that.
        lp.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;

        lp.format = PixelFormat.OPAQUE;
        lp.token = null;
        // The window resizes when the soft keyboard opens, keeping PIN entry visible.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            if (windowManager != null) {
                windowManager.addView(rootView, lp);
                LOG.logDebugText("FloatWindowLockingScreen show locking view");

                Analytics.getInstance().sendEvent("float_window_locking_screen", null);
            } else {
                LOG.logError("WindowManager is null", null);
            }
        } catch (RuntimeException e) {
            LOG.logError("Exception when addView", e);
            CrashReporter.getInstance().reportException(e);
        }
        // The view is returned in every path, including after a caught addView failure or a null
        // WindowManager.
        return rootView;
    }

    public final LockingViewCallback lockingViewCallback = new LockingViewCallback(this);

    /**
     * Inner class, so each root view reaches its screen's context, state and dismiss logic.
     */
    public final class RootView extends FrameLayout {
        public final LockingView lockingView;

        public RootView(Context context) {
            super(context);

            lockingView = new LockingView(context);
            addView(lockingView);
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            // Only ACTION_DOWN of back is handled here; the matching ACTION_UP goes to the else
            // branch and the default dispatch.
            final boolean isBackEvent = event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            if (isBackEvent) {
                LOG.logDebugText("FloatWindowLockingScreenRootView back button pressed");
                if (FloatWindowLockingScreen.this.isShowing()) {
                    DateTimeUtils.goToHome(FloatWindowLockingScreen.this.context);
                    // Goes to the home screen first, then removes the overlay 500 ms later.
                    FloatWindowLockingScreen.this.dismissDelayed(500);
                }
                // The back press is consumed even when nothing is showing, so it never reaches the
                // default handling.
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }
}
