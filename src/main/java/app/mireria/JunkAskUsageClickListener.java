/*
 * Handles a tap on a junk group's permission area by showing the usage-access dialog over the scan
 * activity.
 */
package app.mireria;

import android.os.Bundle;
import android.view.View;

import com.alsato.boost.mireria.ui.activity.JunkSelectionListener;
import com.alsato.boost.mireria.ui.activity.ScanJunkActivity;

public final class JunkAskUsageClickListener implements View.OnClickListener {
    public final JunkExpandableAdapter adapter;

    public JunkAskUsageClickListener(JunkExpandableAdapter adapter, int groupPosition) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // avoid crash
        JunkExpandableAdapter.SelectionListener listener = adapter.selectionListener;
        // Without a listener there is no activity to show the dialog on, so the tap does nothing.
        if (listener == null) {
            return;
        }

        // Assumes the listener is a JunkSelectionListener, which carries the activity the dialog
        // is shown on.
        JunkSelectionListener junkSelectionListener = (JunkSelectionListener) listener;
        ScanJunkActivity.FindCacheGrantDialogFragment fragment = new ScanJunkActivity.FindCacheGrantDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CLOSE_TO_CLEAN", false);
        fragment.setArguments(bundle);
        fragment.showWithTag(junkSelectionListener.activity, "AskForUsageAccessDialogFragment");
    }
}
