/*
 * Continues a subscription purchase once the advertising id fetch finishes. Whichever way the
 * fetch ends, the ids are stored on the dispatcher and paySubs is launched with the held activity,
 * product and scene id. The subscription therefore goes ahead even when no advertising id was
 * found.
 */
package app.license;

import android.app.Activity;

import androidx.annotation.NonNull;

import billing.ProductPurchase;
import license.purchase.SubsPurchaseListener;

public final class SubsPayFetchListener implements AdvertisingIds.FetchListener {
    public final MessageDispatcher dispatcher;
    public final Activity activity;
    public final ProductPurchase.PlaySkuDetailInfo info;
    public final String payload;

    public final MessageDispatcher.PurchaseListener listener;

    public SubsPayFetchListener(MessageDispatcher dispatcher, Activity activity, ProductPurchase.PlaySkuDetailInfo info, String payload, SubsPurchaseListener listener) {
        this.dispatcher = dispatcher;
        this.activity = activity;
        this.info = info;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void onFailure(String profileId) {
        MessageDispatcher.LOG.logError("pay_subs_product onFetchGaidFailure", null);
        if (profileId != null) {
            dispatcher.profileId = profileId;
        }

        dispatcher.paySubs(activity, info, payload, listener);
    }

    @Override
    public final void onSuccess(@NonNull String gaid, String profileId) {
        MessageDispatcher.LOG.logDebugText("pay_subs_product onFetchGaid Success");
        dispatcher.gaid = gaid;
        dispatcher.profileId = profileId;
        dispatcher.paySubs(activity, info, payload, listener);
    }
}
