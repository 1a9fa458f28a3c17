/*
 * Receives speed-test events: the start of the test, and the trace result, which is an IP and
 * location pair or null on failure.
 */
package speedtest;

import app.menu.StringPair;

public interface SpeedTestListener {
    void onTestStarted();
    void onTestResult(StringPair result);
}
