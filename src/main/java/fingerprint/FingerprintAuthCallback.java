/*
 * Adapts FingerprintManagerCompat's callback to the session's AuthCallback. Success and failure
 * pass straight through, and errors are reduced to code 1 for a lockout or 2 for any other sensor
 * error. Each call reads authenticator.callback at delivery time, so a null listener simply drops
 * the result.
 */
package fingerprint;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Turns the system's fingerprint results into the session's AuthCallback calls.
 */
public final class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
    /**
     * System error codes of FingerprintManager: cancelled, locked out, locked out for good.
     */
    public static final int ERROR_CANCELED = 5;
    public static final int ERROR_LOCKOUT = 7;
    public static final int ERROR_LOCKOUT_PERMANENT = 9;

    public final FingerprintAuthenticator authenticator;

    public FingerprintAuthCallback(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        FingerprintAuthenticator.LOG.logDebugText("==> onAuthenticationSucceeded");
        if (authenticator.callback != null) {
            authenticator.callback.onSucceeded();
        }
    }

    @Override
    public void onAuthenticationFailed() {
        FingerprintAuthenticator.LOG.logDebugText("==> onAuthenticationFailed");
        if (authenticator.callback != null) {
            authenticator.callback.onFailed();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        FingerprintAuthenticator.LOG.logDebugText("==> onAuthenticationError, " + errMsgId + ": " + errString);
        // A cancel that this side started is swallowed before the listener is checked, so stopping
        // a session does not surface as an error. A cancel without selfCancelled set still reports
        // 2.
        if (errMsgId == ERROR_CANCELED && authenticator.selfCancelled) {
            return;
        }
        if (authenticator.callback != null) {
            // For example, errMsgId 7 or 9 gives onError(1), while 5 (not self-cancelled) or any
            // other code gives onError(2). Code 3 is never sent from here.
            boolean lockedOut = errMsgId == ERROR_LOCKOUT || errMsgId == ERROR_LOCKOUT_PERMANENT;
            authenticator.callback.onError(lockedOut ? 1 : 2);
        }
    }
}
