/*
 * Sends fingerprint results to the floating-window locking screen, reached through the static
 * FingerprintActivity.callbackHost. Each callback does nothing when no host is set. Otherwise it
 * casts the host to FingerprintCallback, so a host of any other type throws ClassCastException.
 * Success unlocks through the screen's view callback, a failed match shakes its views, and error
 * id 1 shows a message inside the window.
 */
package com.alsato.boost.applock.business.lockingscreen;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import alsato.antivirus.boost.applock.R;

import fingerprint.AuthCallback;

public final class FingerprintAuthCallback implements AuthCallback {
    @Override
    public void onSucceeded() {
        FingerprintActivity.FingerprintHost host = FingerprintActivity.callbackHost;
        if (host != null) {
            FingerprintCallback fingerprintCallback = (FingerprintCallback) host;
            FloatWindowLockingScreen.LOG.d("==> onAuthSuccess");
            fingerprintCallback.lockingScreen.lockingViewCallback.onUnlocked();
        }
    }

    @Override
    public void onFailed() {
        FingerprintActivity.FingerprintHost host = FingerprintActivity.callbackHost;
        if (host != null) {
            FingerprintCallback fingerprintCallback = (FingerprintCallback) host;
            FloatWindowLockingScreen.LOG.d("==> onAuthFailed");
            fingerprintCallback.lockingScreen.lockingView.shakeViews();
        }
    }

    @Override
    public void onError(int i) {
        FingerprintActivity.FingerprintHost host = FingerprintActivity.callbackHost;
        if (host != null) {
            FingerprintCallback fingerprintCallback = (FingerprintCallback) host;
            FloatWindowLockingScreen.LOG.d("==> onAuthSuccess, errorId: " + i);
            // Only error id 1 is shown. The message uses an overlay view instead of a system
            // Toast, inflated into rootView on the first error and reused after that. Nothing
            // appears when rootView is null.
            if (i == 1) {
                FloatWindowLockingScreen floatWindowLockingScreen = fingerprintCallback.lockingScreen;
                String string = floatWindowLockingScreen.context.getString(R.string.toast_try_too_many_with_fingerprint);
                View rootView = floatWindowLockingScreen.rootView;
                if (rootView != null) {
                    View toastView = rootView.findViewById(R.id.fingerprint_toast);
                    if (toastView == null) {
                        toastView = LayoutInflater.from(floatWindowLockingScreen.context).inflate(R.layout.view_fingerprint_toast, null);
                        floatWindowLockingScreen.rootView.addView(toastView);
                    }
                    ((TextView) toastView.findViewById(R.id.text)).setText(string);
                    // Made fully opaque again, then faded over 1000 ms after a 2000 ms delay. The
                    // text stays readable for 2 s and is gone by 3 s.
                    toastView.setAlpha(1.0f);
                    toastView.animate().alpha(0.0f).setDuration(1000L).setStartDelay(2000L);
                }
            }
        }
    }
}
