package app.ui.listener3;

import android.widget.PopupWindow;

import com.welvelix.common.ui.view.TitleBar;

public final class TitleBarPopupDismissListener implements PopupWindow.OnDismissListener {
    public final TitleBar titleBar;

    public TitleBarPopupDismissListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    /**
     * popupWindow stays set after dismissal. A menu item click clears it, and the next More click
     * replaces it.
     */
    @Override
    public final void onDismiss() {
        // nothing to do when the menu popup is dismissed
    }
}
