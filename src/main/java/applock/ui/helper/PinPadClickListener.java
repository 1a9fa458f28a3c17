/*
 * Handles taps on locking-view controls, with the action code fixed at construction choosing the
 * behaviour. Code 0 reports status 1 through the view's callback and closes the title bar's popup
 * menu. Any other code deletes the last character of the password entry.
 */
package applock.ui.helper;

import android.view.View;
import android.widget.PopupWindow;

import com.alsato.boost.applock.ui.view.LockingView;

public final class PinPadClickListener implements View.OnClickListener {
    public final int action;
    public final LockingView pinView;

    public PinPadClickListener(LockingView pinView, int action) {
        this.action = action;
        this.pinView = pinView;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                pinView.callback.onPatternStatusChanged(1);
                PopupWindow popupWindow = pinView.titleBar.morePopupWindow;
                // The popup field can be null, so it is dismissed only when set.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            default:
                // 处理PIN输入
                String text = pinView.passwordEntry.getText().toString();
                // An empty entry is left alone because substring(0, -1) would throw; "123" becomes
                // "12".
                if (text.length() > 0) {
                    pinView.passwordEntry.setText(text.substring(0, text.length() - 1));
                }
                break;
        }
    }
}
