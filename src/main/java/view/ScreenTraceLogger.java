/*
 * Copies the three trace counters onto a performance Trace as metrics, skipping any count that is
 * zero or negative. It then logs a one-line summary built from the trace name and the counters.
 */
package view;

import logging.Logger;
import metrics.TraceCounters;
import strings.StringUtils;

import com.google.firebase.perf.metrics.Trace;

public final class ScreenTraceLogger {

    public static final Logger logger = Logger.getInstance();

    public static void logScreenTrace(Trace trace, TraceCounters traceCounters) {
        int uiThreadGcCount = traceCounters.count1;
        // Only positive counts are recorded, so a zero count adds no metric to the trace.
        if (uiThreadGcCount > 0) {
            trace.putMetric("", uiThreadGcCount);
        }
        int drawCalls = traceCounters.count2;
        if (drawCalls > 0) {
            trace.putMetric("", drawCalls);
        }
        int glyphBitmaps = traceCounters.count3;
        if (glyphBitmaps > 0) {
            trace.putMetric("", glyphBitmaps);
        }
        StringBuilder builder = new StringBuilder("Screen trace: ").append(trace.getName()).append("");
        StringUtils.append(builder, traceCounters.count1, "", drawCalls, "");
        builder.append(glyphBitmaps);
        String message = builder.toString();
        logger.log(message);
    }
}
