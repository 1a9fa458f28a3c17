// Stand-in for com.google.firebase.perf.metrics.Trace (Firebase Performance Monitoring): a named
// trace that measures and sends nothing.
package com.google.firebase.perf.metrics;

/**
 * Only the name is kept; start, stop and metrics are accepted and dropped.
 */
public class Trace {
    private final String name;

    public Trace(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void start() {
    }

    public void stop() {
    }

    public void putMetric(String metricName, long value) {
    }
}
