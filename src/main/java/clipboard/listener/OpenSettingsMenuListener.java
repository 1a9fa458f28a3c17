/*
 * Title-bar button callback that opens the clipboard settings screen, using the content activity
 * as the context that launches it.
 */
package clipboard.listener;

import android.content.Context;
import android.content.Intent;

import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerContentActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerSettingsActivity;
import com.welvelix.common.ui.view.TitleBar;

public final class OpenSettingsMenuListener implements TitleBar.ButtonClickListener {

    public final ClipboardManagerContentActivity activity;

    public OpenSettingsMenuListener(ClipboardManagerContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        // An activity is a Context, so the explicit Intent starts in the same task and needs no
        // new-task flag.
        Context context = activity;
        context.startActivity(new Intent(context, ClipboardManagerSettingsActivity.class));
    }
}
