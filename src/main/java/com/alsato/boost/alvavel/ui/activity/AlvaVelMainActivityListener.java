package com.alsato.boost.alvavel.ui.activity;

import app.alvavel.ui.AlvaVelAdapter;

/**
 * The similar-photos grid's callback into its screen: the adapter reaches the activity through it
 * to open the viewer, to ask before cleaning a group and to update the clean button.
 */
public final class AlvaVelMainActivityListener implements AlvaVelAdapter.Listener {
    /**
     * A strong reference: while the adapter holds this listener, the activity cannot be collected.
     */
    public final AlvaVelMainActivity activity;

    public AlvaVelMainActivityListener(AlvaVelMainActivity activity) {
        this.activity = activity;
    }
}
