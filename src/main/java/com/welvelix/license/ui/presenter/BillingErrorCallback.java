/*
 * Turns the answer to a Play price query into the product list shown on the upgrade screen. A
 * billing error becomes a generic failure passed to the load-failure callback. On success, each
 * configured product is paired, in map order, with the price details Play returned, and the list
 * and its ProductGroup go to the presenter's view.
 */
package com.welvelix.license.ui.presenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.license.MessageDispatcher;
import app.license.view.LicenseUpgradeView;
import billing.Product;
import billing.ProductGroup;
import billing.ProductPurchase;
import billing.SubscriptionProduct;

public final class BillingErrorCallback implements MessageDispatcher.SkuQueryCallback {
	public final LicenseUpgradePresenter presenter;
	/**
	 * Typed as the empty marker interface, but the constructor only accepts a
	 * LoadItemsFailureCallback, so both uses below can cast it back to call onLoadFailed.
	 */
	public final LicenseUpgradePresenter.ItemLoadListener callback;
	/**
	 * The constructor takes a LinkedHashMap keyed by sku, so the shown list follows the configured
	 * order.
	 */
	public final Map items;
	public final ProductGroup summary;

	public BillingErrorCallback(LicenseUpgradePresenter presenter, LoadItemsFailureCallback callback, LinkedHashMap map, ProductGroup summary) {
		this.presenter = presenter;
		this.callback = callback;
		this.items = map;
		this.summary = summary;
	}

	@Override
	public final void onBillingError() {
		Exception e = new Exception("BillingError : Misc");
		((LoadItemsFailureCallback) this.callback).onLoadFailed(e);
	}

	/**
	 * Joins the configured products (in their configured order) with the prices Play returned and
	 * shows them; products Play does not know are left out, and none at all counts as a failure.
	 */
	@Override
	public final void onSkuDetailsLoaded(Map<String, ProductPurchase.PlaySkuDetailInfo> skuDetails) {
		// The query is asynchronous, so the view may already be detached. In that case the result
		// is dropped and no failure is reported.
		LicenseUpgradeView view = (LicenseUpgradeView) presenter.view;
		if (view == null) {
			return;
		}
		ArrayList<ProductPurchase> products = new ArrayList<>();
		for (Object value : items.values()) {
			Product product = (Product) value;
			ProductPurchase.PlaySkuDetailInfo detailInfo = skuDetails.get(product.sku);
			if (detailInfo == null) {
				LicenseUpgradePresenter.LOGGER.logError("No price from Play for " + product.sku, null);
				continue;
			}
			// Subscription products become ProSubs and everything else becomes ProInApp.
			// startPurchase later chooses the subscription or the one-time payment branch from
			// this type.
			ProductPurchase.ProductType type = product instanceof SubscriptionProduct ? ProductPurchase.ProductType.ProSubs : ProductPurchase.ProductType.ProInApp;
			ProductPurchase productPurchase = new ProductPurchase(type, product.sku, detailInfo);
			productPurchase.discountPercent = product.price;
			if (product instanceof SubscriptionProduct) {
				SubscriptionProduct subscription = (SubscriptionProduct) product;
				productPurchase.billingPeriod = subscription.billingPeriod;
				productPurchase.supportFreeTrial = subscription.hasFreeTrial;
				productPurchase.freeTrialDays = subscription.freeTrialDays;
			}
			products.add(productPurchase);
		}
		// Reached when items is empty or when no sku got details. For example, three configured
		// skus with none of them in skuDetails end here and take the failure path instead of
		// showing an empty list.
		if (products.isEmpty()) {
			((LoadItemsFailureCallback) this.callback).onLoadFailed(new IllegalStateException("no iab product has a price"));
			return;
		}
		view.showProducts(products, summary);
	}
}
