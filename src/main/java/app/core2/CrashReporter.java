/*
 * Lazily created singleton that forwards exceptions to Firebase Crashlytics.
 */
package app.core2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class CrashReporter {
    public static final ThLogger logger = ThLogger.forClass(CrashReporter.class);
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile CrashReporter instance;

    public CrashListener listener;

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions are recorded only when a listener has been set; while listener is null the
     * throwable is dropped.
     */
    public final void reportException(Throwable th) {
        if (this.listener != null) {
            FirebaseCrashlytics.getInstance().recordException(th);
        }
    }

    public interface CrashListener {
    }
}
