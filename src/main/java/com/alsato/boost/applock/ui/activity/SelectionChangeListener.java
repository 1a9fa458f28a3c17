/*
 * Keeps the break-in alert list's toolbar in step with the adapter's selection. An empty selection
 * blanks the count, tints the delete icon HIGHLIGHT_COLOR and disables it, while a non-empty one
 * shows the count and enables a white icon. The select-all box follows whether every item is
 * selected.
 */
package com.alsato.boost.applock.ui.activity;

import android.graphics.Color;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;

import app.applock.adapter.BreakInAlertAdapter;
import util.CollectionUtils;

public final class SelectionChangeListener implements BreakInAlertAdapter.BreakInAlertListener {

    // the BreakInAlertListActivity
    public final BreakInAlertListActivity activity;

    /**
     * initializes a new instance.
     */
    public SelectionChangeListener(BreakInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged(HashMap selection) {
        if (CollectionUtils.isMapEmpty(selection)) {

            // no items selected
            this.activity.selectedCountText.setText("");
            this.activity.deleteImageView.setColorFilter(BreakInAlertListActivity.HIGHLIGHT_COLOR);
            this.activity.deleteImageView.setClickable(false);

        } else {

            // has selected items
            this.activity.deleteImageView.setColorFilter(Color.WHITE);
            this.activity.deleteImageView.setClickable(true);
            this.activity.selectedCountText.setText(
                    this.activity.getString(R.string.title_selected_count, selection.size()));
        }

        // Example: 3 of 5 selected gives state 2; 5 of 5 gives state 1, and so does an empty
        // selection on an empty list, since 0 equals 0.
        if (selection.size() == this.activity.adapter.getItemCount()) {

            // all the items selected
            this.activity.selectAllCheckBox.setCheckState(1);
        } else {

            // not all the items selected
            this.activity.selectAllCheckBox.setCheckState(2);
        }
    }
}
