/*
 * Wraps a float-window locking screen as the fingerprint activity's callback host, storing only
 * that reference.
 */
package com.alsato.boost.applock.business.lockingscreen;

public final class FingerprintCallback implements FingerprintActivity.FingerprintHost {
    public final FloatWindowLockingScreen lockingScreen;

    public FingerprintCallback(FloatWindowLockingScreen lockingScreen) {
        this.lockingScreen = lockingScreen;
    }
}
