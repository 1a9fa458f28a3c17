/*
 * Stand-in for the Facebook SDK (com.facebook.android:facebook-core, not on the classpath here):
 * only the members the app calls, written from its callers.
 */
package com.facebook.internal;

import com.facebook.LoggingBehavior;

/**
 * SDK logging by behaviour. No logging behaviour is switched on in this stand-in, so nothing is
 * written.
 */
public final class Logger {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void log(LoggingBehavior behavior, String tag, String string) {
        }
    }
}
