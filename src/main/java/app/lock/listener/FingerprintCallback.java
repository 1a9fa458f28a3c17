/*
 * Receives fingerprint authentication results for a lock activity. Success runs the activity's
 * purpose handling and then finishes it, and a failed match shakes the lock view. Error code 1
 * shows a too-many-attempts toast.
 */
package app.lock.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import alsato.antivirus.boost.applock.R;

import fingerprint.AuthCallback;

public final class FingerprintCallback implements AuthCallback {
    public final BaseLockActivity activity;

    public FingerprintCallback(BaseLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSucceeded() {
        BaseLockActivity lockActivity = this.activity;
        // handlePurpose must come first because it sets finishing, which lets finish close the
        // activity instead of redirecting purpose 4 to the main screen.
        lockActivity.handlePurpose();
        lockActivity.finish();
    }

    @Override
    public final void onFailed() {
        BaseLockActivity lockActivity = this.activity;
        Animation shake = AnimationUtils.loadAnimation(lockActivity, R.anim.shake);
        View lockView = lockActivity.getLockView();
        lockView.startAnimation(shake);
    }

    @Override
    public final void onError(int errorCode) {
        // Any other error code is ignored.
        if (errorCode == 1) {
            BaseLockActivity lockActivity = this.activity;
            Toast.makeText(lockActivity, lockActivity.getString(R.string.toast_try_too_many_with_fingerprint), Toast.LENGTH_SHORT).show();
        }
    }
}
