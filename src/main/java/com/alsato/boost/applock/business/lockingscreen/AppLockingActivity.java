/*
 * Shows a full-screen lock over a protected app and closes it once the user passes the PIN,
 * pattern or fingerprint check. onCreate reads the shared config from LockingScreenManager2 and
 * the target package from the launch intent, then sets up a LockingView. The view's callback sends
 * password checks, failed attempts, icon binding and recovery actions back to this activity. Both
 * the view callback and the fingerprint callback unlock the same way: they finish and post a
 * TextHolder with the package name on the default EventBus. The static isShowing flag is set on
 * create and cleared on finish and destroy, and EventBus events from LockingScreenManager can
 * dismiss the screen or restart fingerprint listening.
 */
package com.alsato.boost.applock.business.lockingscreen;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import analytics.Analytics;

import app.core2.ThLogger;

import applock.AppLockManager;
import applock.BreakInReporter;
import applock.FingerprintHelper;
import applock.HashUtils;

import app.base.ui.BaseActivity;

import com.alsato.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.alsato.boost.applock.ui.view.FakeForceStopDialogView;
import com.alsato.boost.applock.ui.view.LockingView;


import alsato.antivirus.boost.applock.R;

import fingerprint.AuthCallback;

import iconloader.AppIconLoader;

import app.pkginfo.PackageName;
import app.util3.TextHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.lock.settings.AppLockPrefs;

public class AppLockingActivity extends BaseActivity {

    public static final ThLogger LOG = ThLogger.forClass(AppLockingActivity.class);

    /**
     * Static and volatile so LockingScreenManager.isShowing can read it from any thread without
     * holding an instance.
     */
    public static volatile boolean isShowing = false;

    /**
     * Package of the locked app, taken from the "package_name" extra. It keys icon loading,
     * failure reports and the unlock event, and it is null if the extra is missing.
     */
    public String packageName;
    public LockingView lockingView;
    /**
     * Read once in onCreate. Every callback below takes its lock type, hashes and feature flags
     * from it, so it must be set before the view can call back.
     */
    public LockingScreenManager2.LockingConfig launchConfigData;
    public boolean disguiseLockMode = false;
    public final LockingView.LockingViewCallback lockingViewCallback = new LockingView.LockingViewCallback() {

        @Override
        public void showWrongPassword(String message) {
            // Each wrong entry is recorded with the current lock type and package.
            BreakInReporter.getInstance(getApplicationContext())
                    .onFailedAttempt(launchConfigData.lockType, packageName, message);
        }

        @Override
        public void setBackgroundImage(ImageView imageView) {
            AppIconLoader.loadAppIcon(AppLockingActivity.this, packageName, imageView);
        }

        @Override
        public void onLockTypeChanged(int lockType, boolean isShowToast) {
            // Only lock type 4 is handled. The flag is saved in AppLockPrefs and applied to the
            // view at once, so later lock screens start with the same setting.
            if (lockType == 4) {
                AppLockPrefs.getInstance(AppLockingActivity.this)
                        .setHidePatternPathEnabled(isShowToast);
                lockingView.setHidePatternPath(isShowToast);
            }
        }

        @Override
        public void onUnlocked() {
            // finish runs first and clears isShowing before the unlock is announced with the
            // package name.
            finish();
            EventBus.getDefault().post(new TextHolder(packageName));
        }

        @Override
        public void bindAppIconAndName(ImageView imageView, TextView appNameTextView) {
            AppIconLoader.loadAppIconAndName(AppLockingActivity.this, packageName, imageView, appNameTextView);
        }

        @Override
        public void bindForceStopDialog(FakeForceStopDialogView dialogView) {
            // This local PackageName hides the field. It loads the locked app's label, which is
            // placed into the fake force-stop message.
            PackageName packageName = new PackageName(AppLockingActivity.this.packageName);
            packageName.loadLabel(AppLockingActivity.this);

            dialogView.setDialogMessage(getString(R.string.dialog_message_fake_force_stop, packageName.label));
        }

        @Override
        public void onDismissDialog() {
            // Fingerprint listening restarts once the dialog is dismissed.
            startFingerprintIdentify();
        }

        @Override
        public void onPatternStatusChanged(int patternStatus) {
            // Status 2 relaunches the lock activity through AppLockManager in mode 1 with no
            // package, and status 3 relaunches it in mode 3 for this package. Status 1 opens the
            // password reset screen, and any other value is ignored.
            switch (patternStatus) {
                case 2:
                    AppLockManager.startLockActivity(
                            AppLockingActivity.this,
                            1,
                            null,
                            false,
                            true,
                            false);
                    break;

                case 1:
                    Intent intent = new Intent(AppLockingActivity.this, AppLockResetPasswordActivity.class);
                    startActivity(intent);
                    break;

                case 3:
                    AppLockManager.startLockActivity(
                            AppLockingActivity.this,
                            3,
                            packageName,
                            false,
                            true,
                            false);
                    break;
            }
        }

        @Override
        public boolean shouldAutoVerify(String rawString) {
            // Input is checked against pinCodeHash. A missing hash is logged and counts as a
            // mismatch, so no input passes this check.
            if (launchConfigData.pinCodeHash == null) {
                LOG.e("mLaunchLockingConfigData.pinCodeHash is null", null);
                return false;
            }
            return HashUtils.verifyPassword(rawString, launchConfigData.pinCodeHash);
        }

        @Override
        public boolean checkPassword(String rawString) {
            // Same rule for patternCodeHash: a null hash always fails.
            if (launchConfigData.patternCodeHash == null) {
                LOG.e("mLaunchLockingConfigData.patternCodeHash is null", null);
                return false;
            }
            return HashUtils.verifyPassword(rawString, launchConfigData.patternCodeHash);
        }

        @Override
        public boolean canForgetPassword() {
            // Password recovery is offered only when trackingEnabled is set in the config.
            return launchConfigData.trackingEnabled;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;

        launchConfigData = LockingScreenManager2.getInstance(this).lockingConfig;

        Intent intent = getIntent();
        packageName = intent.getStringExtra("package_name");
        disguiseLockMode = intent.getBooleanExtra("disguise_lock_mode_enabled", false);
        lockingView = new LockingView(this);
        lockingView.setFitsSystemWindows(false);
        lockingView.setDisguiseLockModeEnabled(disguiseLockMode);
        lockingView.setLockType(launchConfigData.lockType);
        lockingView.setHidePatternPath(launchConfigData.hidePatternPath);
        lockingView.setRandomPasswordKeyboard(launchConfigData.randomPasswordKeyboard);
        lockingView.setFingerprintVisibility(launchConfigData.fingerprintEnabled);
        lockingView.setLockingViewCallback(lockingViewCallback);
        lockingView.setVibrationFeedbackEnabled(launchConfigData.vibrationFeedbackEnabled);
        // Does nothing unless fingerprintEnabled is set; it starts before the view is attached.
        startFingerprintIdentify();
        setContentView(lockingView);

        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        // Cleared here as well because the system can destroy the activity without finish being
        // called.
        isShowing = false;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen instead of the locked app and then finishes. If starting
        // home fails, the error is logged and the lock stays up.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        try {
            startActivity(i);
            finish();
        } catch (Exception e) {
            LOG.e(null, e);
        }
    }

    public void startFingerprintIdentify() {
        if (launchConfigData.fingerprintEnabled) {
            // Success unlocks in the same way as a correct password, and a failed match shakes the
            // lock views. Error id 1 shows a too-many-attempts toast, and other ids are ignored.
            FingerprintHelper.getInstance(this).startAuthentication(new AuthCallback() {
                @Override
                public void onSucceeded() {
                    finish();
                    EventBus.getDefault().post(new TextHolder(packageName));
                }

                @Override
                public void onFailed() {
                    lockingView.shakeViews();
                }

                @Override
                public void onError(int failId) {
                    if (failId == 1) {
                        Toast.makeText(AppLockingActivity.this, getString(R.string.toast_try_too_many_with_fingerprint), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 收到 Dismiss Locking Screen Event。
     *
     * @param event Event。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDismissLockingScreenEvent(LockingScreenManager.DismissLockingScreenEvent event) {
        // Posted by LockingScreenManager.dismissAll. MAIN mode runs finish on the UI thread
        // whichever thread posted the event.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReInitFingerprintEvent(LockingScreenManager.ReInitFingerprintEvent event) {
        startFingerprintIdentify();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance().sendEvent("activity_locking_screen", null);
    }

    @Override
    public void onStop() {
        super.onStop();
        overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        // Cleared before super.finish, so isShowing is already false when the unlock paths post
        // their event right after calling finish.
        isShowing = false;
        super.finish();
    }
}
