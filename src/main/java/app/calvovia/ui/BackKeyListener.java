/*
 * Key listener for the screenshot pager dialog that lets Back hide the detail panel instead of
 * closing the dialog.
 */
package app.calvovia.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final ScreenshotPagerDialog dialog;

    public BackKeyListener(ScreenshotPagerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        ScreenshotPagerDialog dialog = this.dialog;
        // Back closes the detail panel first, if it is shown
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP is consumed by returning true. The DOWN event and any other key
            // return false and go on to the dialog's own handling.
            if (event.getAction() == KeyEvent.ACTION_UP && dialog.detailView.getVisibility() == View.VISIBLE) {
                dialog.detailView.setVisibility(View.GONE);
                return true;
            }
        }
        return false;
    }
}
