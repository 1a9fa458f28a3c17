/*
 * Continues an in-app purchase once the advertising id fetch finishes. Whichever way the fetch
 * ends, the ids are stored on the dispatcher and payInapp is launched with the held activity,
 * product and scene id. The purchase therefore goes ahead even when no advertising id was found.
 */
package app.license;

import android.app.Activity;

import androidx.annotation.NonNull;

import billing.ProductPurchase;
import license.purchase.InAppPurchaseListener;

public final class InappPayFetchListener implements AdvertisingIds.FetchListener {
    public final MessageDispatcher dispatcher;
    public final Activity activity;
    public final ProductPurchase.PlaySkuDetailInfo info;
    public final String payload;
    public final MessageDispatcher.PurchaseListener listener;

    public InappPayFetchListener(MessageDispatcher dispatcher, Activity activity, ProductPurchase.PlaySkuDetailInfo info, String payload, InAppPurchaseListener listener) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.info = info;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String profileId) {
        MessageDispatcher.LOG.logError("pay_inapp_product onFetchGaidFailure", null);
        if (profileId != null) {
            dispatcher.profileId = profileId;
        }

        dispatcher.payInapp(activity, info, payload, listener);
    }

    @Override
    public final void onSuccess(@NonNull String gaid, String profileId) {
        MessageDispatcher.LOG.logDebugText("pay_inapp_product onFetchGaidSuccess");
        dispatcher.gaid = gaid;
        dispatcher.profileId = profileId;
        dispatcher.payInapp(activity, info, payload, listener);
    }
}
