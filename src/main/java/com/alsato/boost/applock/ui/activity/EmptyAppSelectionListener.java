/*
 * An AppSelectListener with no members of its own; InitAppLockActivity sets it on its app adapter.
 */
package com.alsato.boost.applock.ui.activity;

import app.applock.adapter.AppSelectAdapter;

public final class EmptyAppSelectionListener implements AppSelectAdapter.AppSelectListener {
}
