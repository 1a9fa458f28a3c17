/*
 * Adapter selection listener that declares no members of its own; RemoveGameActivity attaches it
 * to its adapter.
 */
package com.alsato.boost.selmemex.ui.activity;

import selmemex.adapter.AppLockAdapter;

public final class EmptyAdapterListener implements AppLockAdapter.SelectionListener {
}
