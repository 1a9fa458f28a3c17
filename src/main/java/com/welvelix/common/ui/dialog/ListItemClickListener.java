/*
 * Handles taps on a plain list built by DialogBuilder.create(), passing the position to the
 * builder's item listener.
 */
package com.welvelix.common.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final CommonDialogFragment.DialogBuilder builder;
    public final Dialog dialog;

    public ListItemClickListener(CommonDialogFragment.DialogBuilder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes only when a listener is set; without one, taps do nothing and the
        // dialog stays open.
        if (builder.itemListener != null) {
            builder.itemListener.onClick(dialog, position);
            dialog.dismiss();
        }
    }
}
