/*
 * Single-method callback that is handed an InterruptedException by its caller.
 */
package app.concurrent;

public interface InterruptedCallback {
    void onInterrupted(InterruptedException e);
}
