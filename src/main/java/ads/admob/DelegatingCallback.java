/*
 * Serves three callback interfaces with one class. Each handler casts the four captured Objects to
 * the types its caller supplied. onSkuDetailsResponse drives a chained SKU query: it collects each
 * batch, sends the next queued SkuDetailsParams through querySkuDetailsInternal, and once the
 * queue is empty fills the dispatcher's price map and posts it to the main thread. onResult
 * records whether a leftover APK was found and, if so, posts a notification task. onPaidEvent acts
 * only for kind 0, forwarding native ad revenue to the impression reporter.
 */
package ads.admob;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.tasks.AdType;
import app.resource.ResourceInfo;
import app.license.MessageDispatcher;
import billing.ProductPurchase;
import app.junk.PackageChangeListener;
import app.core2.ThLogger;
import app.pkgmonitor.PackageMonitor;
import app.tasks.MultiTaskRunnable;

import widget.LayoutRunnable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared callback holding up to four captured values; {@link #kind} selects the paid-event handler.
 */
public final class DelegatingCallback implements OnPaidEventListener, PackageChangeListener.ResidualRequest.ResultCallback, SkuDetailsResponseListener {
    /**
     * Only onPaidEvent reads this. Kind 0 is the native-ad case; the second constructor always
     * sets 2, which onPaidEvent ignores.
     */
    public final int kind;
    public final Object owner;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public DelegatingCallback(Object owner, Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * The argument order differs from the general constructor. This form is the one shaped for
     * onResult.
     */
    public DelegatingCallback(String tertiary, PackageMonitor.Listener owner, Object primary, Object secondary) {
        this.kind = 2;
        this.owner = owner;
        this.tertiary = tertiary;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // The casts expect the dispatcher as owner, its query callback as primary, the
        // accumulating result list as secondary and the remaining params as tertiary. Any other
        // arrangement throws ClassCastException.
        MessageDispatcher controller = (MessageDispatcher) owner;
        MessageDispatcher.SkuQueryCallback callback = (MessageDispatcher.SkuQueryCallback) primary;
        List skuDetailsList = (List) secondary;
        List pendingParams = (List) tertiary;
        int responseCode = billingResult.getResponseCode();
        Handler handler = controller.mainHandler;
        // A non-OK code and a null list both post the same runnable and end the chain. Batches
        // gathered earlier are not delivered through onSkuDetailsLoaded.
        if (responseCode != 0) {
            handler.post(new LayoutRunnable(callback, 24));
        } else if (list == null) {
            handler.post(new LayoutRunnable(callback, 24));
        } else {
            String message = "skuDetailsList :" + list;
            ThLogger logger = MessageDispatcher.LOG;
            logger.logDebugText(message);
            skuDetailsList.addAll(list);
            // The same two lists travel through the whole chain. For example, with [B, C] pending:
            // this response takes B and leaves [C], the next takes C and leaves [], and the third
            // reaches the branch that builds the map.
            if (pendingParams.size() > 0) {
                SkuDetailsParams params = (SkuDetailsParams) pendingParams.get(0);
                pendingParams.remove(0);
                controller.querySkuDetailsInternal(params, pendingParams, skuDetailsList, callback);
            } else {
                logger.logDebugText("Get IAB SkuDetailInfos count: " + skuDetailsList.size());
                for (SkuDetails details : (List<SkuDetails>) skuDetailsList) {
                    ProductPurchase.PriceInfo price = new ProductPurchase.PriceInfo();
                    price.currencyCode = details.getPriceCurrencyCode();
                    // Prices arrive in micros, so 1,990,000 becomes 1.99 in the stated currency.
                    price.price = details.getPriceAmountMicros() / 1E06;
                    ProductPurchase.PlaySkuDetailInfo skuPrice = new ProductPurchase.PlaySkuDetailInfo(price, details);
                    // Entries with an empty SKU are skipped. A repeated SKU overwrites the earlier
                    // entry, and entries from earlier queries remain in the map.
                    if (!TextUtils.isEmpty(details.getSku())) {
                        controller.skuDetailsMap.put(details.getSku(), skuPrice);
                    }
                }
                // The callback runs on the main handler and receives the dispatcher's map itself.
                handler.post(() -> callback.onSkuDetailsLoaded(controller.skuDetailsMap));
            }
        }
    }

    @Override
    public final void onResult(ResourceInfo apkInfo) {
        PackageChangeListener packageChangeListener = (PackageChangeListener) owner;
        String packageName = (String) tertiary;
        // A one-element array acts as an out value: whoever created this callback with the same
        // array reads the result after onResult runs.
        boolean[] shown = (boolean[]) primary;
        Context context = (Context) secondary;
        ThLogger log = PackageChangeListener.LOG;
        if (apkInfo == null) {
            log.logDebugText("Do not find apk, not show delete dialog, packageName: " + packageName);
            shown[0] = false;
        } else {
            log.logDebugText("Show DeleteApk notification");
            // The notification task runs on the listener's handler, so onResult returns without
            // waiting for it.
            packageChangeListener.handler.post(new MultiTaskRunnable(8, context, apkInfo));
            shown[0] = true;
        }
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        switch (kind) {
            case 0: {
                AdmobNativeAdPresenter admobNativeAdPresenter = (AdmobNativeAdPresenter) owner;
                View view = (ViewGroup) primary;
                NativeAd nativeAd = (NativeAd) secondary;
                String placementId = (String) tertiary;
                // The ad unit id is read from the manager's config at the time of payment, not
                // captured when the listener was created.
                AdmobImpressionReporter.reportPaidEvent(view.getContext(), AdType.Native, admobNativeAdPresenter.adManager.adUnitConfig.nativeUnitId, nativeAd.getResponseInfo(), adValue, placementId, admobNativeAdPresenter.listeners);
                return;
            }
            default:
                // The AppLovin Google mediation adapter's banner paid-event internals (no
                // public equivalent); no caller builds this kind as a paid-event listener.
                return;
        }
    }
}
