/*
 * On click, passes the adapter's current set of selected apps to the presenter's showSelectedApps.
 */
package app.listener2;

import android.view.View;

import com.alsato.boost.selmemex.ui.activity.RemoveGameActivity;

public final class RemoveGameClickListener implements View.OnClickListener {

	public final RemoveGameActivity activity;

	public RemoveGameClickListener(RemoveGameActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.getPresenter().showSelectedApps(activity.adapter.selectedApps);
	}
}
