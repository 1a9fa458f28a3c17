// Stand-in for com.google.firebase.perf.FirebasePerformance (Firebase Performance Monitoring):
// traces are kept in memory only and never sent.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/**
 * Entry point for custom code traces.
 */
public class FirebasePerformance {

    private FirebasePerformance() {
    }

    /** Creates a trace with the given name and starts it. */
    public static Trace startTrace(String traceName) {
        Trace trace = new Trace(traceName);
        trace.start();
        return trace;
    }
}
