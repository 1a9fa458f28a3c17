package fingerprint;

/**
 * Outcome of a fingerprint authentication. onError gets 1 after too many attempts (the sensor is
 * locked out), 2 for other errors of the sensor and 3 when no fingerprint can be used.
 */
public interface AuthCallback {
    void onSucceeded();

    void onFailed();

    /**
     * errorId is 1, 2 or 3 as described above; FingerprintAuthCallback only ever sends 1 or 2.
     */
    void onError(int errorId);
}
