// Stand-in for com.adjust.sdk.Adjust (Adjust attribution SDK): no session or event is tracked
// or sent.
package com.adjust.sdk;

/**
 * Lifecycle, session and event calls are accepted and dropped.
 */
public final class Adjust {

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void addSessionCallbackParameter(String key, String value) {
    }

    /**
     * Dropped here; Adjust's SDK records and sends the event.
     */
    public static void trackEvent(AdjustEvent event) {
    }
}
