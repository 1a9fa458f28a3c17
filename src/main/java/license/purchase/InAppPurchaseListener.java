/*
 * Handles the outcome of an in-app product purchase started from the license upgrade screen.
 * onPurchased logs completion and checks that the purchase carries an order id, a product id and a
 * token; valid purchases go to the presenter. onError shows feedback suited to the billing code
 * and logs two failure events, tagged with the scene and product type given at construction.
 */
package license.purchase;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import alsato.antivirus.boost.applock.R;

import java.util.HashMap;

import app.core.CommonHelpers;

import app.license.MessageDispatcher;

import app.license.billing.PurchaseUtils;

import analytics.Analytics;

import billing.ProductPurchase;

import app.license.view.LicenseUpgradeView;

public final class InAppPurchaseListener implements MessageDispatcher.PurchaseListener {

    public final LicenseUpgradePresenter presenter;
    public final String scene;
    public final ProductPurchase purchaseType;

    public InAppPurchaseListener(LicenseUpgradePresenter presenter, String scene, ProductPurchase purchaseType) {
        this.presenter = presenter;
        this.scene = scene;
        this.purchaseType = purchaseType;
    }

    @Override
    public void onPurchased(Purchase purchase) {
        // Without an attached view the method returns at once, so no analytics event is logged for
        // this purchase either.
        LicenseUpgradeView view = (LicenseUpgradeView) presenter.view;
        if (view == null) {
            return;
        }

        HashMap<String, String> completeParams = new HashMap<>();
        completeParams.put("where", "from_upgrade_pro");
        Analytics.getInstance().logEvent("iab_inapp_pay_complete", completeParams);

        String orderId = purchase.getOrderId();
        String instanceId = PurchaseUtils.getProductId(purchase);
        String sku = purchase.getPurchaseToken();

        // Any one empty field rejects the purchase: a failure event with reason "invalid_pay_info"
        // is logged and a toast is shown, and the presenter never receives it.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(instanceId) || TextUtils.isEmpty(sku)) {
            HashMap<String, String> invalidParams = CommonHelpers.singletonMap("result", "failure");
            invalidParams.put("reason", "invalid_pay_info");
            Analytics.getInstance().logEvent("iab_inapp_pay_result", invalidParams);
            view.showToast(view.getContext().getString(R.string.pay_failed));
            return;
        }

        HashMap<String, String> resultParams = new HashMap<>();
        resultParams.put("result", "success");
        Analytics.getInstance().logEvent("iab_inapp_pay_result", resultParams);

        LicenseUpgradePresenter.handleIabProInAppPurchaseInfo(presenter, purchase);
    }

    @Override
    public void onError(int errorCode) {
        LicenseUpgradeView view = (LicenseUpgradeView) presenter.view;
        if (view == null) {
            return;
        }

        // ITEM_ALREADY_OWNED gets a dialog and USER_CANCELED stays silent. Any other code, say 6,
        // shows the pay-failed text followed by " (6)".
        if (errorCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            view.showAlreadyPurchasedDialog();
        } else if (errorCode != BillingResponseCode.USER_CANCELED) {
            view.showToast(view.getContext().getString(R.string.pay_failed) + " (" + errorCode + ")");
        }

        // Both failure events are logged for every error code, including cancellation and
        // already-owned.
        HashMap<String, String> event = CommonHelpers.singletonMap("result", "failure");
        event.put("reason", String.valueOf(errorCode));
        Analytics.getInstance().logEvent("iab_inapp_pay_result", event);

        HashMap<String, String> errorDetail = new HashMap<>();
        errorDetail.put("purchase_scene", scene);
        // purchase_type follows the product type given at construction, not this listener's kind:
        // only ProSubs maps to "subs", and everything else maps to "inapp".
        errorDetail.put("purchase_type", purchaseType.productType == ProductPurchase.ProductType.ProSubs ? "subs" : "inapp");
        Analytics.getInstance().logEvent("IAP_Failed", errorDetail);
    }
}
