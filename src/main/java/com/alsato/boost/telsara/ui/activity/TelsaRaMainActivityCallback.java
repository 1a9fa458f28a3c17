package com.alsato.boost.telsara.ui.activity;

import app.norvodex.TelsaRaAdapter;

/**
 * The notification list's callback into its screen: the adapter reaches the activity (its
 * presenter, preferences and adapter) through it when a row is swiped away or opened.
 */
public final class TelsaRaMainActivityCallback implements TelsaRaAdapter.ActivityCallback {
    public final TelsaRaMainActivity activity;

    public TelsaRaMainActivityCallback(TelsaRaMainActivity activity) {
        this.activity = activity;
    }
}
