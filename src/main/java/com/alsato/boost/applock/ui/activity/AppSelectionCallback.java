package com.alsato.boost.applock.ui.activity;

import app.applock.adapter.AddAppLockAdapter;

/**
 * Selection listener of the add-app-lock list. The adapter reaches the screen through owner to
 * change the selection and the state of its save button.
 */
public abstract class AppSelectionCallback implements AddAppLockAdapter.OnAppSelectionListener {
    public final AddAppLockActivity owner;

    public AppSelectionCallback(AddAppLockActivity owner) {
        this.owner = owner;
    }
}
