package app.license.view;

import java.util.List;

import billing.ProductGroup;
import billing.ProductPurchase;
import mvpview.MvpView;

/**
 * What the upgrade presenter asks of an upgrade screen: price loading, the product list, the
 * purchase and restore progress and their outcomes.
 */
public interface LicenseUpgradeView extends MvpView {
    /**
     * Paired with hideLoading for price loading; restore and the subscription query have their own
     * show and dismiss pairs.
     */
    void showLoading();

    void hideLoading();

    /**
     * @param group the configured offer; its priority is the index of the recommended product
     */
    void showProducts(List<ProductPurchase> items, ProductGroup group);

    void showGpUnavailableDialog();

    void showBillingUnavailableDialog();

    void showPriceFailedDialog();

    void showAlreadyPurchasedDialog();

    void showNetworkError();

    void showProLicenseUpgraded();

    void showUpgradedState();

    void showNoProPurchasedToast();

    void showLoadingForRestore();

    void dismissLoadingForRestore();

    /**
     * Called with the id of the license that is paused.
     */
    void showProLicensePaused(String proLicenseId);

    void showToast(String text);

    void showQueryingIabSubPurchase();

    void dismissQueryingIabSub();

    /**
     * Called after the user was sent to Google Play to resume a subscription.
     */
    void onJumpedToGooglePlayToResume();
}
