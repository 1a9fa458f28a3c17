package fingerprint;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

import app.core2.ThLogger;

/**
 * State of one fingerprint session: the manager, the key material that backs the crypto object,
 * the signal that cancels it and the callbacks. FingerprintHelper fills and runs it.
 */
public final class FingerprintAuthenticator {
    public static final ThLogger LOG = ThLogger.forClass(FingerprintAuthenticator.class);

    public final FingerprintManagerCompat fingerprintManager;
    /**
     * May stay null; FingerprintAuthCallback then only logs the results.
     */
    public AuthCallback callback;
    public FingerprintAuthCallback authCallback;
    public KeyStore keyStore;
    public Cipher cipher;
    public KeyGenerator keyGenerator;
    /**
     * Cancelling this ends the session. Set selfCancelled first, so the ERROR_CANCELED that
     * follows is dropped instead of reported as error 2.
     */
    public CancellationSignal cancellationSignal;
    /**
     * Set when this side cancelled the session, so the cancel error that follows is not reported.
     */
    public boolean selfCancelled;

    public FingerprintAuthenticator(Context context) {
        this.fingerprintManager = FingerprintManagerCompat.from(context);
    }
}
