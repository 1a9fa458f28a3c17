package license.purchase;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.license.PurchaseTracker;
import app.license.StoreApiClient;
import app.license.view.LicenseUpgradeView;

/**
 * Keeps a reference to the presenter for purchase tracking.
 */
public final class LicenseUpgradeCallback implements PurchaseTracker.Callback {

    public final LicenseUpgradePresenter presenter;

    public LicenseUpgradeCallback(LicenseUpgradePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The one-time license was stored when Play confirmed the purchase; the server's answer is
     * only logged, and the screen then shows the upgrade.
     */
    @Override
    public void onLifetimeQueried(StoreApiClient.SubscriptionQueryResult result) {
        LicenseUpgradePresenter.LOGGER.logDebugText("==> lifetime purchase queried, active: " + (result == null ? "unknown" : result.active));
        LicenseUpgradeView view = (LicenseUpgradeView) presenter.view;
        if (view != null) {
            view.showProLicenseUpgraded();
        }
    }
}
