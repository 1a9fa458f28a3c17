/*
 * Listener handed to the edit task; it declares no members of its own.
 */
package com.alsato.boost.clipboardmanager.ui.presenter;

import app.clipboard.task.EditClipContentTask;

public final class UpdateListener implements EditClipContentTask.EditListener {

}
