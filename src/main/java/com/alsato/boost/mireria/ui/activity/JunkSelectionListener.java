/*
 * Receives the adapter's selection changes, sums totalSize over every selected ScanItem and hands
 * the total to the activity's clean button; an empty selection sums to 0, which disables the
 * button.
 */
package com.alsato.boost.mireria.ui.activity;

import java.util.Set;

import scan.model.ScanItem;

import app.mireria.JunkExpandableAdapter;

public final class JunkSelectionListener implements JunkExpandableAdapter.SelectionListener {
	public final ScanJunkActivity activity;

	public JunkSelectionListener(ScanJunkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(Set selectedItems) {
		long junkSize = 0;
		for (ScanItem item : (Set<ScanItem>) selectedItems) {
			junkSize += item.totalSize.get();
		}
		this.activity.updateCleanButton(junkSize);
	}
}
