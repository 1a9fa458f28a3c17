package app.events;

import android.os.Bundle;

/**
 * Receives a saved-state bundle handed on by a BundleForwarder.
 */
public interface BundleReceiver {
    /**
     * Invoked for each saved-state bundle a BundleForwarder hands on.
     */
    void onSaveState(Bundle bundle);
}
