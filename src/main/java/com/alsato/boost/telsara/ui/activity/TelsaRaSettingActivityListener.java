package com.alsato.boost.telsara.ui.activity;

import app.norvodex.AppListAdapter;

/**
 * The per-app settings list's callback into its screen: the adapter reaches the activity's
 * presenter through it when an app's intercept toggle is tapped.
 */
public abstract class TelsaRaSettingActivityListener implements AppListAdapter.ToggleListener {
    public final TelsaRaSettingActivity activity;

    public TelsaRaSettingActivityListener(TelsaRaSettingActivity activity) {
        this.activity = activity;
    }
}
