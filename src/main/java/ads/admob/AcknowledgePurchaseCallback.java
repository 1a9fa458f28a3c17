/*
 * Logs the result of acknowledging a Play Billing purchase, keeping the purchase token it was
 * built with so that both the success line and the failure line name the purchase.
 */
package ads.admob;

import app.license.MessageDispatcher;
import app.core2.ThLogger;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class AcknowledgePurchaseCallback implements AcknowledgePurchaseResponseListener {

    public final String token;

    public AcknowledgePurchaseCallback(String token) {
        this.token = token;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        ThLogger logger = MessageDispatcher.LOG;
        // Code 0 is the billing library's OK code. Any other code, such as a service error or a
        // cancellation, is logged as an error along with its number.
        if (billingResult.getResponseCode() == 0) {
            logger.logDebugText("AcknowledgePurchase success, token: " + token);
        } else {
            logger.logError("AcknowledgePurchase failed: " + billingResult.getResponseCode() + ", token :" + token, null);
        }
    }
}
