/*
 * Keeps the remove button enabled only while the adapter has at least one selected app,
 * re-checking on every selection change.
 */
package app.listener2;

import android.widget.Button;

import app.ui.adapter.SelectableAdapter;

import com.alsato.boost.selmemex.ui.activity.RemoveGameActivity;

public final class RemoveGameButtonStateUpdater implements SelectableAdapter.SelectionListener {

	public final RemoveGameActivity activity;
	public final Button button;

	public RemoveGameButtonStateUpdater(RemoveGameActivity removeGameActivity, Button button) {
		this.activity = removeGameActivity;
		this.button = button;
	}

	@Override
	public void onSelectionChanged() {

		RemoveGameActivity removeGameActivity = activity;
		Button button2 = button;

		// An empty selection disables the button, so removal cannot start with nothing chosen.
		boolean z = !removeGameActivity.adapter.selectedApps.isEmpty();
		button2.setEnabled(z);
	}
}
