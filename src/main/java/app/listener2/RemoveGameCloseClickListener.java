/*
 * Click handler that closes the remove-game screen by finishing the activity supplied at
 * construction.
 */
package app.listener2;

import android.view.View;

import com.alsato.boost.selmemex.ui.activity.RemoveGameActivity;

public final class RemoveGameCloseClickListener implements View.OnClickListener {

	public final RemoveGameActivity activity;

	public RemoveGameCloseClickListener(RemoveGameActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
