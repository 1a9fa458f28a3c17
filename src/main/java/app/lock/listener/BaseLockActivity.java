/*
 * Base for lock screens that read their purpose, target package and fingerprint setting from the
 * launching intent and shared preferences in onCreate, then run fingerprint authentication while
 * visible. onStart schedules authentication half a second later on the handler. onStop cancels
 * both the pending task and authentication unless the intent asked to keep them running. After a
 * successful unlock, handlePurpose acts on the purpose code and marks the activity as finishing.
 * That flag lets finish close the screen normally instead of sending purpose 4 back to the main
 * activity.
 */
package app.lock.listener;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import applock.AppLockManager;
import applock.FingerprintHelper;
import app.base.ui.BaseActivity;
import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.ui.activity.AppLockBaseActivity;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.applock.ui.activity.AppLockSettingsActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import app.db.DatabaseHelper;
import app.core2.ThLogger;
import presenter.ActivityPresenter;

import alsato.antivirus.boost.applock.R;

public abstract class BaseLockActivity<P extends ActivityPresenter> extends BaseActivity<P> {
    public static final ThLogger LOG;
    static {
        Class<?> cls = BaseLockActivity.class;
        LOG = ThLogger.forClass(cls);
    }
    /**
     * Purpose code from the "purpose" extra, defaulting to 1; handlePurpose and finish branch on
     * the values 1 to 4.
     */
    public int purpose = 1;
    /**
     * Package named by the "data" extra; only purpose 3 uses it, as the row to delete from
     * locked_app.
     */
    public String packageName;
    public boolean fingerprintUnlockEnabled = false;
    /**
     * From the "stop_fingerprint" extra, default true; when false, onStop leaves authentication
     * and any pending start in place.
     */
    public boolean stopFingerprintOnStop = true;
    /**
     * Set by handlePurpose so that finish skips the purpose-4 redirect and really finishes.
     */
    public boolean finishing = false;
    private final Handler handler = new Handler();
    public abstract ViewGroup getLockView();
    /**
     * Runs after a successful unlock and cancels fingerprint authentication if it was enabled. It
     * then opens the main lock screen for 1, opens settings for 2, unlocks the given package for
     * 3, or sets the recently-unlocked flag for 4. Other values only set finishing. It does not
     * finish the activity itself; callers follow it with finish.
     */
    public final void handlePurpose() {
        this.finishing = true;
        boolean fingerpEnabled = this.fingerprintUnlockEnabled;
        if (fingerpEnabled) {
            FingerprintHelper helper = FingerprintHelper.getInstance(this);
            helper.cancelAuthentication();
        }
        int currentPurpose = this.purpose;
        if (currentPurpose == 1) {
            Intent intent = new Intent(this, AppLockMainActivity.class);
            startActivity(intent);
        } else {
            currentPurpose = this.purpose;
            if (currentPurpose == 2) {
                Intent intent = new Intent(this, AppLockSettingsActivity.class);
                startActivity(intent);
            } else {
                currentPurpose = this.purpose;
                if (currentPurpose == 3) {
                    // Removes the package passed in the intent from the locked apps
                    AppLockManager manager = AppLockManager.getInstance(this);
                    String packageName = this.packageName;
                    int deletedRows = ((DatabaseHelper) manager.lockDb.dbHelper).getWritableDatabase()
                            .delete("locked_app", "package_name = ?", new String[]{packageName});
                    // The config change is announced only when a row was actually removed, but the
                    // success toast shows either way.
                    if (deletedRows > 0) {
                        ConfigChangeController.notifyConfigChanged(4, manager.appContext);
                    }
                    Toast.makeText(this, R.string.toast_cancel_to_lock_succeed, Toast.LENGTH_SHORT).show();
                } else {
                    int lastPurpose = this.purpose;
                    if (lastPurpose == 4) {
                        boolean value = true;
                        AppLockBaseActivity.unlockedRecently = value;
                    }
                }
            }
        }
    }
    @Override
    public final void finish() {
        boolean finishing = this.finishing;
        if (!finishing) {
            int purpose = this.purpose;
            int expectedPurpose = 4;
            if (purpose == expectedPurpose) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;
            }
        }
        super.finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean enabled = false;
        SharedPreferences prefs = this.getSharedPreferences("app_lock", MODE_PRIVATE);
        if (prefs != null) {
            enabled = prefs.getBoolean("fingerprint_unlock_enabled", false);
        }
        this.fingerprintUnlockEnabled = enabled;
        Intent intent = this.getIntent();
        this.purpose = intent.getIntExtra("purpose", 1);
        Intent intent2 = this.getIntent();
        this.packageName = intent2.getStringExtra("data");
        Intent intent3 = this.getIntent();
        this.stopFingerprintOnStop = intent3.getBooleanExtra("stop_fingerprint", true);
    }
    @Override
    public final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // INVISIBLE hides the lock view but keeps its layout space when fingerprint unlock is off.
        int visibility = fingerprintUnlockEnabled ? View.VISIBLE : View.INVISIBLE;
        ViewGroup viewGroup = this.getLockView();
        viewGroup.setVisibility(visibility);
    }
    @Override
    public final void onStart() {
        super.onStart();
        boolean enabled = this.fingerprintUnlockEnabled;
        if (enabled) {
            Runnable task = () -> FingerprintHelper.getInstance(this).startAuthentication(new FingerprintCallback(this));
            // 500 ms delay on the same handler whose callbacks onStop clears, so a stop within
            // that window prevents the start.
            handler.postDelayed(task, 500L);
        }
    }
    @Override
    public final void onStop() {
        // Both conditions must hold; authentication is cancelled here only if it could have been
        // started in onStart.
        if (stopFingerprintOnStop && fingerprintUnlockEnabled) {
            handler.removeCallbacksAndMessages(null);
            FingerprintHelper helper = FingerprintHelper.getInstance(this);
            helper.cancelAuthentication();
        }
        super.onStop();
    }
}
