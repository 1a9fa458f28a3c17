/*
 * Forwards a PopupWindow dismissal to the owning ActionPopup's listener, read at dismiss time, and
 * does nothing when it is null.
 */
package app.popup;

import android.widget.PopupWindow;

public final class PopupWindowDismissListener implements PopupWindow.OnDismissListener {

    public final ActionPopup owner;

    public PopupWindowDismissListener(ActionPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss() {
        ActionPopup.Listener listener = this.owner.listener;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
