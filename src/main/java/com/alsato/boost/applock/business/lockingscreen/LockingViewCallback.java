/*
 * Answers LockingView's callbacks for the float-window screen, using the screen's package name,
 * config reference and current view. Passcode checks compare input with the config's pattern or
 * PIN hash. Pattern-status changes and a successful unlock both end in the screen's dismissAll; an
 * unlock may first open the break-in alerts screen and afterwards posts the package name on the
 * default EventBus. Toggle changes are saved to AppLockPrefs and applied to the visible view at
 * once.
 */
package com.alsato.boost.applock.business.lockingscreen;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsato.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.alsato.boost.applock.ui.activity.BreakInAlertsAfterUnlockActivity;
import com.alsato.boost.applock.ui.view.FakeForceStopDialogView;
import com.alsato.boost.applock.ui.view.LockingView;

import alsato.antivirus.boost.applock.R;

import app.util3.TextHolder;
import app.pkginfo.PackageName;
import app.lock.settings.AppLockPrefs;
import applock.AppLockManager;
import applock.BreakInReporter;
import applock.HashUtils;

import applock.storage.BreakInAlertColumns;
import iconloader.AppIconLoader;

import org.greenrobot.eventbus.EventBus;

public final class LockingViewCallback implements LockingView.LockingViewCallback {
    public final FloatWindowLockingScreen screen;

    public LockingViewCallback(FloatWindowLockingScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean canForgetPassword() {
        // Whether "forgot password" is offered follows the config's trackingEnabled flag.
        return screen.mLaunchLockingConfigData.trackingEnabled;
    }

    @Override
    public final void onPatternStatusChanged(int status) {
        // Status 2 starts the lock activity with type 1 and no package, 3 with type 3 and the
        // locked package, 1 opens password reset; any other status only dismisses.
        switch (status) {
            case 2:
                AppLockManager.startLockActivity(screen.context, 1, null, true, false, true);
                break;
            case 3:
                AppLockManager.startLockActivity(screen.context, 3, screen.packageName, true, false, true);
                break;
            case 1:
                Intent resetPasswordIntent = new Intent(screen.context, AppLockResetPasswordActivity.class);
                resetPasswordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                screen.context.startActivity(resetPasswordIntent);
                break;
            default:
                break;
        }
        // Every status, including unknown ones, closes the lock screen.
        screen.dismissAll();
    }

    @Override
    public final boolean checkPassword(String passcode) {
        String patternCodeHash = screen.mLaunchLockingConfigData.patternCodeHash;
        // A null hash counts as a failed check instead of reaching the verifier.
        if (patternCodeHash == null) {
            FloatWindowLockingScreen.LOG.logError("mLaunchLockingConfigData.patternCodeHash is null", null);
            return false;
        }

        return HashUtils.verifyPassword(passcode, patternCodeHash);
    }

    @Override
    public final boolean shouldAutoVerify(String passcode) {
        // Same check as checkPassword, but against the PIN hash.
        String pinCodeHash = screen.mLaunchLockingConfigData.pinCodeHash;
        if (pinCodeHash == null) {
            FloatWindowLockingScreen.LOG.logError("mLaunchLockingConfigData.pinCodeHash is null", null);
            return false;
        }

        return HashUtils.verifyPassword(passcode, pinCodeHash);
    }

    @Override
    public final void onLockTypeChanged(int newType, boolean enabled) {
        // Only types 4 and 5 are acted on: the preference is saved, then the visible view is
        // updated; other types are ignored.
        switch (newType) {
            case 4: {
                // Change setting
                AppLockPrefs.getInstance(screen.context).setHidePatternPathEnabled(enabled);

                // Update current screen
                screen.lockingView.setHidePatternPath(enabled);
            }
            break;
            case 5: {
                // Change setting
                AppLockPrefs.getInstance(screen.context).setRandomPasswordKeyboardEnabled(enabled);

                // Update current screen.
                screen.lockingView.setRandomPasswordKeyboard(enabled);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public final void showWrongPassword(String packageName) {
        // Reports the configured lock type, the package being locked and the package passed in.
        BreakInReporter.getInstance(screen.context).onFailedAttempt(screen.mLaunchLockingConfigData.lockType, screen.packageName, packageName);
    }

    @Override
    public final void onUnlocked() {
        // Show break-in alerts
        BreakInReporter reporter = BreakInReporter.getInstance(screen.context);
        BreakInReporter.PhotoConfig config = reporter.photoConfig;
        // Alerts are looked up only when a photo config exists and is enabled.
        if (config != null && config.enabled) {
            BreakInAlertColumns dao = reporter.reportStorage;
            Cursor cursor = null;
            // No initial value is needed, because a failed query throws out of the method before
            // count is read.
            int count;
            try {
                // Counts rows whose is_new is "1" and whose timestamp is above "0"; only the count
                // is used.
                cursor = dao.database.getReadableDatabase()
                        .query("break_in_report", null, "is_new = ? AND timestamp > ?", new String[]{"1", "0"}, null,
                                null, null);
                count = cursor.getCount();
            } finally {
                // The cursor is closed even if getCount throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // For example, with two new reports the count is 2 and the alerts activity opens
            // before the lock screen is dismissed.
            if (count > 0) {
                FloatWindowLockingScreen.LOG.logDebugText("onShowBreakInAlerts");
                Intent intent = new Intent(screen.context, BreakInAlertsAfterUnlockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                screen.context.startActivity(intent);
            }
        }

        // Dismiss locking screen
        screen.dismissAll();

        // Posted after dismissAll, with the package that was just unlocked.
        EventBus.getDefault().post(new TextHolder(screen.packageName));
    }

    @Override
    public final void onDismissDialog() {
        // Launches the fingerprint activity again and re-registers the host, but only when
        // fingerprint is enabled in the config.
        screen.startFingerprintActivity();
    }

    @Override
    public final void bindForceStopDialog(FakeForceStopDialogView dialogView) {
        PackageName appInfo = new PackageName(screen.packageName);
        // The label is loaded first so the fake force-stop message can name the app.
        appInfo.loadLabel(screen.context);
        dialogView.setDialogMessage(screen.context.getString(R.string.dialog_message_fake_force_stop, appInfo.label));
    }

    @Override
    public final void setBackgroundImage(ImageView backgroundImageView) {
        AppIconLoader.loadAppBackground(screen.context, screen.packageName, backgroundImageView);
    }

    @Override
    public final void bindAppIconAndName(ImageView appIcon, TextView appName) {
        AppIconLoader.loadAppIconAndName(screen.context, screen.packageName, appIcon, appName);
    }
}
