/*
 * Reports that the upgrade screen's product list could not be loaded. It logs the error and
 * records a failure analytics event with the exception message as the reason, then posts follow-up
 * work to the presenter's main-thread handler.
 */
package com.welvelix.license.ui.presenter;

import android.os.Handler;

import analytics.Analytics;
import app.core.CommonHelpers;
import runnables.DispatchRunnable;

import java.util.HashMap;

public final class LoadItemsFailureCallback implements LicenseUpgradePresenter.ItemLoadListener {
	public final LicenseUpgradePresenter presenter;

	public LoadItemsFailureCallback(LicenseUpgradePresenter presenter) {
		this.presenter = presenter;
	}

	public final void onLoadFailed(Exception e) {
		LicenseUpgradePresenter.LOGGER.logError("load pab iab items sku failed, error ", e);

		Analytics analytics = Analytics.getInstance();
		String message = e.getMessage();

		HashMap map = CommonHelpers.singletonMap("result", "failure");
		map.put("reason", message);
		analytics.logEvent("iab_items_load_result", map);

		Handler handler = this.presenter.mainHandler;
		// mainHandler is created in attachView, so a failure reported before the view is attached
		// would fail here.
		handler.post(new DispatchRunnable(this, 10));
	}
}
