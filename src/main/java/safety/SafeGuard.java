package safety;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.core2.ThLogger;

/**
 * Crash shield for optional features: a feature (its class or object) that threw once is marked
 * crashing, and the guarded call sites skip it from then on instead of failing again.
 */
public final class SafeGuard {
    public static final ThLogger LOG = ThLogger.forClass(SafeGuard.class);

    /** Weak keys, so a crashing object can still be collected. */
    public static final Set<Object> crashing = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    public static boolean isCrashing(Object feature) {
        // A null feature is never crashing. Membership follows equals and hashCode.
        return feature != null && crashing.contains(feature);
    }

    /**
     * isUnsafe, isDisabled and isObjectCrashing all return exactly what isCrashing does.
     */
    public static boolean isUnsafe(Object feature) { return isCrashing(feature); }

    public static boolean isDisabled(Object feature) { return isCrashing(feature); }

    public static boolean isObjectCrashing(Object feature) { return isCrashing(feature); }

    /**
     * Marks the feature crashing and logs what it threw.
     */
    public static void handleThrowable(Object feature, Throwable th) {
        // A null feature is ignored: nothing is marked or logged.
        if (feature == null) {
            return;
        }
        // Nothing here unmarks a feature; it stays marked until it is collected.
        crashing.add(feature);
        LOG.logError("Feature disabled after a crash: " + feature, th);
    }

    /**
     * reportError and handleError both behave exactly like handleThrowable.
     */
    public static void reportError(Object feature, Throwable th) { handleThrowable(feature, th); }

    public static void handleError(Object feature, Throwable th) { handleThrowable(feature, th); }
}
