package com.alsato.boost.selmemex.ui.activity;

import selmemex.adapter.GameListAdapter;

/**
 * Listener of the game grid on the game booster's main screen. GameListAdapter reads the screen
 * back from it to open the add and remove screens, start a game's boost and tell the presenter.
 */
public final class MainActivityCallback implements GameListAdapter.ListEventListener {

    /**
     * Reference to the screen. This callback keeps no other state of its own.
     */
    public final SelmeMexMainActivity activity;

    public MainActivityCallback(SelmeMexMainActivity activity) {
        this.activity = activity;
    }
}
