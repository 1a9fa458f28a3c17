/*
 * Finishes the clipboard settings activity it was built with whenever the attached view is
 * clicked, which returns to the previous screen on the back stack.
 */
package clipboard.listener;

import android.view.View;

import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerSettingsActivity;

public final class FinishSettingsClickListener implements View.OnClickListener {

    public final ClipboardManagerSettingsActivity activity;

    public FinishSettingsClickListener(ClipboardManagerSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
