/*
 * Forwards a PopupMenu dismissal to the owning ActionPopup's listener, reading the listener at
 * dismiss time and skipping it when null.
 */
package app.popup;

import android.widget.PopupMenu;

public final class PopupMenuDismissListener implements PopupMenu.OnDismissListener {

    public final ActionPopup owner;

    public PopupMenuDismissListener(ActionPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(PopupMenu menu) {
        ActionPopup.Listener listener = this.owner.listener;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
