package com.adtiny.core;

/**
 * Whether the app is in the foreground, i.e. at least one of its activities is started. The ad
 * layer's ActivityTracker keeps it up to date; providers load only while it is true.
 */
public final class AdsAppStateController {
    /**
     * Volatile, so a change made on one thread is seen by readers on other threads.
     */
    public static volatile boolean foreground = false;

    public static boolean isAppForeground() {
        return foreground;
    }
}
