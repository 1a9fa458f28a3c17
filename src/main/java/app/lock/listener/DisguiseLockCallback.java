/*
 * Implements the disguise adapter's selection listener but only stores the activity; it declares
 * no methods of its own.
 */
package app.lock.listener;

import com.alsato.boost.applock.ui.activity.DisguiseLockActivity;

import app.applock.adapter.DisguiseAppAdapter;

public final class DisguiseLockCallback implements DisguiseAppAdapter.DisguiseSelectListener {
    public final DisguiseLockActivity activity;

    public DisguiseLockCallback(DisguiseLockActivity activity) {
        this.activity = activity;
    }
}
