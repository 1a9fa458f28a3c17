/*
 * Runs fingerprint authentication through FingerprintAuthenticator, backed by an AndroidKeyStore
 * key. startAuthentication stores the caller's AuthCallback on the authenticator and generates a
 * fresh AES key that requires user authentication. It then initialises a cipher with that key and
 * hands the cipher to FingerprintManagerCompat, with FingerprintAuthCallback as the manager's
 * callback. cancelAuthentication stops a running request and clears both callbacks, so each new
 * authentication must supply its callback again.
 */
package applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import app.core2.ThLogger;
import fingerprint.AuthCallback;
import fingerprint.FingerprintAuthCallback;
import fingerprint.FingerprintAuthenticator;

public final class FingerprintHelper {

    @SuppressLint("StaticFieldLeak")
    public static FingerprintHelper instance;

    public final Context context;
    public final FingerprintAuthenticator authenticator;

    public FingerprintHelper(Context context) {
        this.context = context.getApplicationContext();
        Context appContext = context.getApplicationContext();
        authenticator = new FingerprintAuthenticator(appContext);
    }

    public static FingerprintHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (FingerprintHelper.class) {
                if (instance == null) {
                    instance = new FingerprintHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Whether fingerprint is available or not. Note that if not, just ignore and not call
     * fingerprint related api.
     */
    public final boolean isAvailable() {
        // An exception from the hardware check counts as no hardware. Because && short-circuits,
        // enrolment is only queried when hardware is present.
        FingerprintAuthenticator auth = authenticator;
        boolean hardwareDetected;
        try {
            hardwareDetected = auth.fingerprintManager.isHardwareDetected();
        } catch (Exception e) {
            FingerprintAuthenticator.LOG.logError(null, e);
            hardwareDetected = false;
        }
        return hardwareDetected && auth.fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Key or cipher setup failures below are only logged; the method then returns without
     * notifying the callback.
     */
    public final void startAuthentication(AuthCallback callback) {
        FingerprintAuthenticator auth = authenticator;
        auth.callback = callback;
        ThLogger log = FingerprintAuthenticator.LOG;
        FingerprintManagerCompat manager = auth.fingerprintManager;
        // Missing hardware or no enrolled fingerprints reports error code 3 to the callback before
        // any key work starts.
        if (!(manager.isHardwareDetected() && manager.hasEnrolledFingerprints())) {
            auth.callback.onError(3);
            log.logDebugText("Fingerprint is not available");
            return;
        }

        log.logDebugText("==> initFingerPrint");
        int sdkInt = Build.VERSION.SDK_INT;
        boolean keyReady = false;
        // Labelled block: each failed step breaks out with keyReady still false, so no later step
        // uses a missing KeyStore, Cipher or KeyGenerator.
        initKey:
        {
            try {
                auth.keyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                log.logError("Failed to get an instance of KeyStore", e);
                break initKey;
            }
            try {
                auth.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                log.logError("Failed to get an instance of Cipher", e);
                break initKey;
            }
            try {
                auth.keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                log.logError("Failed to get an instance of KeyGenerator", e);
                break initKey;
            }
            try {
                auth.keyStore.load(null);
                // purposes: encrypt | decrypt
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("default_key", 3)
                        .setBlockModes("CBC").setUserAuthenticationRequired(true)
                        .setEncryptionPaddings("PKCS7Padding");
                // On API 24 and above, the key stays valid after new fingerprints are enrolled.
                if (sdkInt >= 24) {
                    builder.setInvalidatedByBiometricEnrollment(false);
                }
                // Requiring user authentication means the key, and the cipher built from it, can
                // be used only after a successful match. Generating under the same alias replaces
                // the previous key on every call.
                auth.keyGenerator.init(builder.build());
                try {
                    auth.keyGenerator.generateKey();
                    keyReady = true;
                } catch (Exception e) {
                    log.logError("Generate key exception", e);
                }
            } catch (Exception e) {
                log.logError(null, e);
            }
        }

        if (!keyReady) {
            log.logDebugText("Init failed.");
            return;
        }

        // Each request gets a new signal with selfCancelled reset, so an earlier cancel does not
        // carry over.
        auth.cancellationSignal = new CancellationSignal();
        auth.selfCancelled = false;
        boolean cipherReady = false;
        Cipher cipher = auth.cipher;
        KeyStore keyStore = auth.keyStore;
        if (keyStore != null && cipher != null) {
            try {
                keyStore.load(null);
                // Fetching the key by alias gives the cipher the key just generated; this cipher
                // is what the CryptoObject wraps.
                cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) auth.keyStore.getKey("default_key", null));
                cipherReady = true;
            } catch (Exception e) {
                log.logError("Failed to init Cipher", e);
            }
        }
        if (cipherReady) {
            FingerprintManagerCompat.CryptoObject cryptoObject =
                    new FingerprintManagerCompat.CryptoObject(auth.cipher);
            // The callback object is reused across requests until cancelAuthentication clears it.
            if (auth.authCallback == null) {
                auth.authCallback = new FingerprintAuthCallback(auth);
            }
            try {
                auth.fingerprintManager.authenticate(cryptoObject, 0, auth.cancellationSignal,
                        auth.authCallback, null);
            } catch (Exception e) {
                // An exception here is only logged, and no result reaches the caller's callback.
                log.logError("Fingerprint authenticate failed", e);
            }
        }
    }

    public final void cancelAuthentication() {
        FingerprintAuthenticator auth = authenticator;
        CancellationSignal signal = auth.cancellationSignal;
        if (signal != null) {
            // Set before cancel, so the flag is already true when the cancellation is delivered.
            auth.selfCancelled = true;
            try {
                signal.cancel();
            } catch (Exception e) {
                FingerprintAuthenticator.LOG.logError("Failed to cancel fingerprint", e);
            }
            auth.cancellationSignal = null;
        }
        // Cleared even when no request was running, so no later result reaches the old caller.
        auth.authCallback = null;
        auth.callback = null;
    }
}
