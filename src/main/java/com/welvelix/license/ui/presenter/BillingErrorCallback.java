package com.welvelix.license.ui.presenter;

import java.util.LinkedHashMap;
import java.util.Map;

import app.license.MessageDispatcher;
import model.ProductSummary;

public final class BillingErrorCallback implements MessageDispatcher.ErrorCallback {
	public final LicenseUpgradePresenter presenter;
	public final LicenseUpgradePresenter.ItemLoadListener callback;
	public final Map items;
	public final ProductSummary summary;

	public BillingErrorCallback(LicenseUpgradePresenter presenter, LoadItemsFailureCallback callback, LinkedHashMap map, ProductSummary summary) {
		this.presenter = presenter;
		this.callback = callback;
		this.items = map;
		this.summary = summary;
	}

	public final void onBillingError() {
		Exception e = new Exception("BillingError : Misc");
		((LoadItemsFailureCallback) this.callback).onLoadFailed(e);
	}
}
