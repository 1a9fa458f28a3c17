/*
 * Click handler for the select-all checkbox on the break-in alert list. It reads the checkbox's
 * current state and either clears the adapter's selected-alert map or fills it from every row of
 * the adapter's cursor, keyed by row id with the photo path as value. After either change it
 * redraws the list, tells the adapter's selection listener if one is set, and writes the opposite
 * state back to the checkbox.
 */
package app.lock.listener;

import android.view.View;

import app.applock.adapter.BreakInAlertAdapter;
import applock.storage.AlertCursor;

import com.alsato.boost.applock.ui.activity.BreakInAlertListActivity;

import java.util.HashMap;

public final class BreakInAlertListToggleListener implements View.OnClickListener {
    private final BreakInAlertListActivity activity;

    public BreakInAlertListToggleListener(BreakInAlertListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BreakInAlertListActivity activity = this.activity;
        int checkState = activity.selectAllCheckBox.getCheckState();

        // State 1 clears the selection, state 2 selects every alert
        if (checkState == 1) {
            BreakInAlertAdapter adapter = activity.adapter;
            HashMap<Long, String> selectedAlerts = adapter.selectedAlerts;
            selectedAlerts.clear();
            adapter.notifyDataSetChanged();
            if (adapter.listener != null) {
                adapter.listener.onSelectionChanged(selectedAlerts);
            }
            checkState = 2;
        } else if (checkState == 2) {
            BreakInAlertAdapter adapter = activity.adapter;
            // On an empty cursor moveToFirst returns false, so nothing is added and only the
            // redraw and callback run.
            boolean moveToFirst = adapter.cursor.moveToFirst();
            HashMap<Long, String> selectedAlerts = adapter.selectedAlerts;
            if (moveToFirst) {
                do {
                    Long id = adapter.cursor.getId();
                    AlertCursor alertCursor = adapter.cursor;
                    // Entries are added to the existing map, so ids that are already selected are
                    // simply overwritten with the same path.
                    selectedAlerts.put(id, alertCursor.cursor.getString(alertCursor.photoPathIndex));
                } while (adapter.cursor.moveToNext());
            }

            adapter.notifyDataSetChanged();

            if (adapter.listener != null) {
                adapter.listener.onSelectionChanged(selectedAlerts);
            }
            checkState = 1;
        }

        // Any state other than 1 or 2 is written back unchanged, and the selection is left alone.
        activity.selectAllCheckBox.setCheckState(checkState);
    }
}
