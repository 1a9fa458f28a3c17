/*
 * Click handler that closes the add-game screen by finishing the activity it was built with; it
 * keeps no other state.
 */
package app.listener2;

import android.view.View;

import com.alsato.boost.selmemex.ui.activity.AddGameActivity;

public final class AddGameCloseClickListener implements View.OnClickListener {

	public final AddGameActivity activity;

	public AddGameCloseClickListener(AddGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
