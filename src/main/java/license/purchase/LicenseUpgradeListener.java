package license.purchase;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import alsato.antivirus.boost.applock.R;

import app.license.PurchaseTracker;

import app.license.view.LicenseUpgradeView;

import billing.ProLicense;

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

    /**
     * A subscription becomes the user's license only when the store server reports it active; a
     * paused one offers to resume it, and no answer leaves the user as they were.
     */
    @Override
    public void onSubscriptionQueried(ProLicense license) {
        view.dismissQueryingIabSub();
        if (license == null) {
            LicenseUpgradePresenter.LOGGER.logError("==> subscription license not confirmed by the store server", null);
            view.showNetworkError();
            return;
        }
        if (license.paused) {
            view.showProLicensePaused(license.sku);
            return;
        }
        if (!license.purchaseStateValid) {
            view.showToast(view.getContext().getString(R.string.pay_failed));
            return;
        }
        presenter.billingManager.saveLicense(license);
        view.showProLicenseUpgraded();
    }
}
