/*
 * Applies the result of a purchase restore query to the license upgrade screen. It closes the
 * restore spinner, then hands the first in-app purchase to the presenter if there is one.
 * Otherwise it hands over the first subscription, and if there is none it tells the user nothing
 * was purchased.
 */
package license.purchase;

import com.android.billingclient.api.Purchase;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import java.util.List;

import purchase.PurchaseSnapshot;

import app.license.view.LicenseUpgradeView;

public final class InventoryCheckRunnable implements java.lang.Runnable {
    public final LicenseUpgradePresenter.PurchaseQueryHandler callback;
    public final PurchaseSnapshot inventory;

    public InventoryCheckRunnable(LicenseUpgradePresenter.PurchaseQueryHandler callback, PurchaseSnapshot inventory, boolean force) {
        this.callback = callback;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        LicenseUpgradePresenter presenter = this.callback.presenter;
        LicenseUpgradeView view = (LicenseUpgradeView) presenter.view;
        if (view == null) {
            return;
        }

        // The spinner is closed before the null check, so a query with no inventory still
        // dismisses it.
        view.dismissLoadingForRestore();
        PurchaseSnapshot inventory = this.inventory;
        if (inventory == null) {
            LicenseUpgradePresenter.LOGGER.logDebugText("user inventory should not be null");
            return;
        }

        List<Purchase> inAppPurchases = inventory.inAppPurchases;
        // In-app purchases take precedence over subscriptions, and only the first entry of each
        // list is examined.
        if (inAppPurchases != null && inAppPurchases.size() > 0) {
            LicenseUpgradePresenter.LOGGER.logDebugText("==> go to handleIabProInAppPurchaseInfo");
            LicenseUpgradePresenter.handleIabProInAppPurchaseInfo(presenter, inAppPurchases.get(0));
            return;
        }

        List<Purchase> subsPurchases = inventory.subsPurchases;
        if (subsPurchases != null && subsPurchases.size() > 0) {
            LicenseUpgradePresenter.LOGGER.logDebugText("==> go to SubsPurchases check handleIabProSubPurchaseInfo");
            LicenseUpgradePresenter.handleIabProSubPurchaseInfo(presenter, subsPurchases.get(0));
        } else {
            // Reached when both lists are null or empty.
            view.showNoProPurchasedToast();
        }
    }
}
