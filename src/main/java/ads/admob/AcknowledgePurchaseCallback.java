package ads.admob;

import billing.IabController;
import app.core2.ThLogger;
import util.LogHelper;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

/**
 * Only logs the acknowledge result for a purchase token; a failure is logged with its response
 * code and nothing is retried.
 */
public final class AcknowledgePurchaseCallback implements AcknowledgePurchaseResponseListener {

    public final String token;

    public AcknowledgePurchaseCallback(String token) {
        this.token = token;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        ThLogger logger = IabController.logger;
        // 0 is the Play Billing OK response code.
        if (billingResult.getResponseCode() == 0) {
            LogHelper.logDebug("AcknowledgePurchase success, token: ", token, logger);
        } else {
            logger.logError("AcknowledgePurchase failed: " + billingResult.getResponseCode() + ", token :" + token, null);
        }
    }
}
