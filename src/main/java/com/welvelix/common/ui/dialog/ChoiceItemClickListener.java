/*
 * Handles taps on a single-choice list built by DialogBuilder.create(). It updates the checked
 * flags on the builder's adapter items, redraws the list, and passes the tapped position to the
 * builder's item click listener if one is set. The dialog is left open.
 */
package com.welvelix.common.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public final class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final CommonDialogFragment.DialogBuilder builder;
    public final Dialog dialog;

    public ChoiceItemClickListener(CommonDialogFragment.DialogBuilder builder, AlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommonDialogFragment.DialogBuilder builder = this.builder;
        List<CommonDialogFragment.ListItem> listItems = builder.adapter.items;
        if (listItems != null) {
            // Single choice: clear the other selections first
            if (builder.adapter.choiceMode == 2) {
                for (int i = 0; i < builder.adapter.getCount(); i++) {
                    listItems.get(i).checked = false;
                }
            }
            listItems.get(position).checked = true;
        }

        builder.adapter.notifyDataSetChanged();

        if (builder.itemClickListener != null) {
            builder.itemClickListener.onClick(dialog, position);
        }
    }
}
