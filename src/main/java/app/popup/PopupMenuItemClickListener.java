/*
 * Turns a clicked PopupMenu item back into an ActionItem from its id and title, and passes it to
 * the owner's listener if one is set.
 */
package app.popup;

import android.view.MenuItem;
import android.widget.PopupMenu;

public final class PopupMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final ActionPopup owner;

    public PopupMenuItemClickListener(ActionPopup owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (this.owner.listener != null) {
            ActionPopup.ActionItem actionItem = new ActionPopup.ActionItem(item.getItemId(), item.getTitle().toString());
            this.owner.listener.onItemSelected(actionItem);
        }
        // Returning true marks the click as handled, even when no listener is set.
        return true;
    }
}
