package io;

import app.core2.PrefsStore;

/**
 * The virus scan engine's preferences (the "virus_scan" file: pattern version, last check time,
 * debug toasts).
 */
public final class IoUtils {
    /**
     * One shared store for the "virus_scan" preferences file.
     */
    public static final PrefsStore PREFS = new PrefsStore("virus_scan");
}
