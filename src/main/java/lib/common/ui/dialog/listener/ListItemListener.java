package lib.common.ui.dialog.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * Handles clicks on the plain list of a ThinkDialogFragment. With a listener set, the listener is
 * told the position and then the dialog closes; without one a click does nothing.
 */
public final class ListItemListener implements AdapterView.OnItemClickListener {
    public final ThinkDialogFragment.Builder builder;
    public final Dialog dialog;

    public ListItemListener(ThinkDialogFragment.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss, so it gets the dialog while it is still shown. Without
        // a listener, the dialog stays open.
        if (builder.listItemListener != null) {
            builder.listItemListener.onClick(dialog, position);
            dialog.dismiss();
        }
    }
}
