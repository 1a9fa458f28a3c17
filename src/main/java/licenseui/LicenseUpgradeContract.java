package licenseui;

import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import billing.ProductPurchase;
import presenter.ActivityPresenter;

/**
 * What an upgrade screen asks of its presenter.
 */
public interface LicenseUpgradeContract extends ActivityPresenter {
    /**
     * @param isPro when true the screen shows the upgraded state and no prices are loaded
     */
    void loadProductItems(LicenseUpgradePresenter.ProductScene scene, boolean isPro);

    /**
     * @param where the purchase scene, reported with the purchase
     */
    void startPurchase(ProductPurchase product, String where);

    /**
     * @param restore true when the user asked for it (shows progress and the outcome)
     */
    void restorePurchases(boolean restore);

    /**
     * The screen's hook for coming back to the foreground. The contract declares no matching pause
     * hook.
     */
    void onResume();
}
