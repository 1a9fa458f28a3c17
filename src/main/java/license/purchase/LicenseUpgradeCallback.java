package license.purchase;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.license.PurchaseTracker;

/**
 * Keeps a reference to the presenter for purchase tracking.
 */
public final class LicenseUpgradeCallback implements PurchaseTracker.Callback {

    public final LicenseUpgradePresenter presenter;

    public LicenseUpgradeCallback(LicenseUpgradePresenter presenter) {
        this.presenter = presenter;
    }


}
