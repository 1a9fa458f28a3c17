/*
 * Listener for ResetNewFlagTask that declares no members of its own.
 */
package com.alsato.boost.selmemex.ui.presenter;

import app.lantevik.task.ResetNewFlagTask;

public final class AddGameCallback implements ResetNewFlagTask.Listener {
}
