/*
 * Handles a click on one overflow menu row. Unless the item is disabled, it closes the title bar's
 * popup, clears the title bar's reference to it, then runs the item's click handler if there is
 * one.
 */
package app.ui.listener3;

import android.view.View;
import android.widget.PopupWindow;

import com.welvelix.common.ui.view.TitleBar;

public final class TitleBarMenuItemClickListener
        implements View.OnClickListener {
    public final TitleBar titleBar;
    public final TitleBar.TitleButtonInfo menuItem;

    @SuppressWarnings("checkstyle:HiddenField")
    public TitleBarMenuItemClickListener(
            TitleBar titleBar,
            TitleBar.TitleButtonInfo menuItem, int ignored) {
        this.titleBar = titleBar;
        this.menuItem = menuItem;
    }

    @Override
    public final void onClick(View view) {
        TitleBar.TitleButtonInfo actionInfo = this.menuItem;
        // A disabled item ignores the click entirely, leaving the popup open.
        if (!actionInfo.disabled) {
            // dismiss the popup window before the click handler is called
            PopupWindow popupWindow = titleBar.popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
                // Clearing the field leaves no reference to the closed window on the title bar.
                titleBar.popupWindow = null;
            }

            TitleBar.ButtonClickListener clickHandler = actionInfo.clickHandler;
            // Items without a handler still close the menu.
            if (clickHandler != null) {
                clickHandler.onClick2();
            }
        }
    }
}
