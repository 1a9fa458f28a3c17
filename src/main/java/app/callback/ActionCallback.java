/*
 * Callback pair that signals an action has started and has stopped.
 */
package app.callback;

public interface ActionCallback {

    void onStarted();
    void onStopped();
}
