package app.eventbridge;

import app.events.BundleReceiver;

/**
 * Hands saved-state bundles on to its receiver (MultiCallback's onSaveState forwards to it).
 */
public class BundleForwarder {
    /**
     * Public and mutable, so the receiver can be set or replaced after construction.
     */
    public BundleReceiver receiver;
}
