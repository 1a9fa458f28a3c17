package com.alsato.boost.selmemex.ui.activity;

import selmemex.adapter.AddGameAdapter;

/**
 * Listener of the add-game list. AddGameAdapter reads the screen back from it and hands the app
 * whose add button was tapped to the screen's presenter.
 */
public final class AddGameActivityCallback implements AddGameAdapter.AddGameListener {

    /**
     * Reference to the screen. This callback keeps no other state.
     */
    public final AddGameActivity activity;

    public AddGameActivityCallback(AddGameActivity activity) {
        this.activity = activity;
    }
}
