/*
 * Wraps the job service's work dequeue so a SecurityException is logged and reported to the crash
 * reporter instead of propagating.
 */
package androidx.core.app;

import app.core2.CrashReporter;
import app.core2.ThLogger;

public abstract class ThinkJobIntentService extends JobIntentService {
    private static final ThLogger gDebug = new ThLogger("ThinkJobIntentService");

    @Override // androidx.core.app.JobIntentService
    public JobIntentService.GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            gDebug.logError(null, e);
            CrashReporter.getInstance().reportException(e);
            // Null is what the base class returns when no work remains, so this failure is treated
            // as an empty queue.
            return null;
        }
    }
}
