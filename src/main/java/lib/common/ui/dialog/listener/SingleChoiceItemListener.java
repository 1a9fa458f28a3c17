package lib.common.ui.dialog.listener;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

/**
 * Handles clicks on the single-choice list of a ThinkDialogFragment. The tapped row is selected and
 * the list redrawn before the listener runs, so the listener sees the new selection.
 */
public final class SingleChoiceItemListener implements AdapterView.OnItemClickListener {
    public final ThinkDialogFragment.Builder builder;
    public final Dialog dialog;

    public SingleChoiceItemListener(ThinkDialogFragment.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is selected and redrawn first, so the screen and the listener agree. The dialog
        // stays open, unlike the plain list.
        builder.adapter.selectItem(position);
        builder.adapter.notifyDataSetChanged();
        // With no listener, a tap still moves the selection.
        if (builder.singleChoiceListener != null) {
            builder.singleChoiceListener.onClick(dialog, position);
        }
    }
}
