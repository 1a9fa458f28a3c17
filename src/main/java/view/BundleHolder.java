/*
 * Wraps a Bundle and stores a clone of the one given, so later puts or removes on the caller's
 * Bundle don't reach this copy.
 */
package view;

import android.os.Bundle;

import logging.Logger;

public final class BundleHolder {

    public static final Logger logger = Logger.getInstance();

    public final Bundle bundle;

    public BundleHolder() {
        this(new Bundle());
    }

    public BundleHolder(Bundle bundle) {
        this.bundle = (Bundle) bundle.clone();
    }
}
