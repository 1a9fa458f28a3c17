/*
 * Lazily creates one process-wide manager that owns the shared LockingConfig, a ToastConfig and
 * both locking-screen implementations. FloatWindowLockingScreen reads lockingConfig from this
 * instance each time it builds its view, so the values here decide how the next lock screen looks
 * and checks input. Creating the manager constructs a FloatWindowLockingScreen, which throws
 * unless it runs on the main thread, so the first getInstance call must happen there.
 */
package com.alsato.boost.applock.business.lockingscreen;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core2.ThLogger;

import applock.ui.helper.ToastConfig;
import lockscreen.LockingScreen;
import app.lock.AppLockMonitor;

public final class LockingScreenManager2 implements AppLockMonitor.LockingScreenHost {
    public static final ThLogger LOG = ThLogger.forClass(LockingScreenManager2.class);

    @SuppressLint("StaticFieldLeak")
    public static LockingScreenManager2 instance;

    /**
     * The context argument is used only by the first call; later calls return the existing
     * instance and ignore it.
     */
    public static LockingScreenManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (LockingScreenManager2.class) {
                if (instance == null) {
                    instance = new LockingScreenManager2(context);
                }
            }
        }
        return instance;
    }

    public final Context appContext;

    public LockingScreen lockingScreen = null;

    public final FloatWindowLockingScreen floatWindowLockingScreen;
    public final LockingScreenManager appLockingScreen;

    public LockingScreenManager2(Context context) {
        this.appContext = context.getApplicationContext();
        this.lockingConfig = new LockingConfig();
        this.lockHelper = new ToastConfig(context);
        this.floatWindowLockingScreen = new FloatWindowLockingScreen(context);
        this.appLockingScreen = new LockingScreenManager(context);
    }

    /**
     * Mutable settings read live by the float-window screen and its callback, which hold this same
     * object; lockType starts at 1, fingerprint is off and vibration feedback is on.
     */
    public static final class LockingConfig {
        public int lockType = 1;
        public boolean fingerprintEnabled = false;
        public String patternCodeHash = "";
        public String pinCodeHash = "";
        public boolean hidePatternPath = false;
        public boolean randomPasswordKeyboard = false;
        public boolean trackingEnabled = false;
        public boolean vibrationFeedbackEnabled = true;
    }

    public final LockingConfig lockingConfig;
    public final ToastConfig lockHelper;
}
