/*
 * Closes the clipboard content activity it was built with whenever the view it is attached to is
 * clicked.
 */
package clipboard.listener;

import android.view.View;

import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;

public final class FinishActivityClickListener implements View.OnClickListener {

    public final ClipboardManagerContentActivity activity;

    public FinishActivityClickListener(ClipboardManagerContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
