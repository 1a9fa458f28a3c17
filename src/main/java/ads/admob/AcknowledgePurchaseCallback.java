package ads.admob;

import billing.IabController;
import iab.AcknowledgePurchaseListener;
import logging.AppLogger;
import util.LogHelper;

import com.android.billingclient.api.BillingResult;

/**
 * Only logs the acknowledge result for a purchase token; a failure is logged with its response
 * code and nothing is retried.
 */
public final class AcknowledgePurchaseCallback implements AcknowledgePurchaseListener {

    public final String token;

    public AcknowledgePurchaseCallback(String token) {
        this.token = token;
    }

    @Override
    public void onAcknowledgeResult(BillingResult billingResult) {
        AppLogger logger = IabController.logger;
        // 0 is the Play Billing OK response code.
        if (billingResult.getResponseCode() == 0) {
            LogHelper.logDebug("AcknowledgePurchase success, token: ", token, logger);
        } else {
            logger.logError("AcknowledgePurchase failed: " + billingResult.getResponseCode() + ", token :" + token, null);
        }
    }
}
