package license.purchase;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.license.PurchaseTracker;

import app.license.view.LicenseUpgradeView;

/**
 * Holds the presenter and the view handed to it when it was built.
 */
public final class LicenseUpgradeListener implements PurchaseTracker.Listener {

    public final LicenseUpgradePresenter presenter;

    public final LicenseUpgradeView view;

    public LicenseUpgradeListener(LicenseUpgradePresenter presenter, LicenseUpgradeView view) {
        this.presenter = presenter;
        this.view = view;
    }
}
