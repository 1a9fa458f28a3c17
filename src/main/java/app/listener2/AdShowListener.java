/*
 * Handles ad display results: a successful show does nothing, and a failed show only logs an
 * error.
 */
package app.listener2;

import com.adtiny.core.AdManager;
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;

public final class AdShowListener implements AdManager.ShowCallback {

	@Override
	public void onAdShowed() {
	}

	@Override
	public void onAdFailedToShow() {
		SelmeMexMainActivity.log.logError("==> onAdFailedToShow", null);
	}
}
