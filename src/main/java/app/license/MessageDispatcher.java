/*
 * Wraps one Play Billing client and tracks its connection in clientState: 1 after construction, 2
 * while startSetup connects, 4 when ready, 3 when setup fails and 5 after endConnection. Calls
 * that arrive before setup ends are held: queryPrice keeps its callback in pendingPriceQuery, and
 * skus with skuQueryCallback are queried once the client is ready. paySubs and payInapp launch
 * purchases with account and profile ids built from the advertising id, device id and profile id
 * that the fetch listeners store. Results reach callers on the main thread through small runnables
 * such as CallbackTask and ErrorNotifyTask.
 */
package app.license;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import billing.Product;
import billing.ProductPurchase;
import ads.admob.DelegatingCallback;
import app.core2.ThLogger;
import app.core2.DeviceIdUtil;
import app.core.CommonHelpers;
import purchase.PurchaseSnapshot;
import speed.SpeedTextPair;
import app.tasks.DispatchTask;
import app.tasks.MultiTaskRunnable;
import strings.StringUtils;
import widget.LayoutRunnable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * handle the life span of Google Play Billingclient
 */
public final class MessageDispatcher {
    public static final ThLogger LOG = new ThLogger(ThLogger.createTag(""));
    /**
     * Volatile because billing callbacks write it while callers read it on other threads.
     */
    public volatile int clientState;
    public final Context appContext;
    /**
     * Holds the public key that PurchaseValidationTask reads to verify purchase signatures.
     */
    public final SpeedTextPair config;
    @NonNull
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /*
     * Google Play Billing Client
     */
    public BillingClient billingClient;
    /*
     * user profile
     */
    public String gaid;

    /**
     * Set by the fetch listeners, possibly to null; buildPayloadProfile puts it in front of the
     * scene id.
     */
    public String profileId;
    /*
     * user purchases callback
     */
    public MessageHandler pendingPriceQuery; // query purchase history after client setup
    /*
     * sku detail callback
     */
    public SkuQueryCallback skuQueryCallback;
    /**
     * Set by each pay call and cleared again when Play refuses to launch the flow; a newer pay
     * call replaces an older listener.
     */
    public PurchaseListener purchaseListener;
    /**
     * When both this and skuQueryCallback are set, a successful setup queries these products.
     */
    public List<Product> skus;
    /**
     * Keyed by sku; PurchaseValidationTask prices its analytics events from it.
     */
    public final HashMap<String, ProductPurchase.PlaySkuDetailInfo> skuDetailsMap = new HashMap<>();

    /**
     * create google play billing client
     * @param context    context
     * @param publicKey base64 app public key for purchase validation
     */
    public MessageDispatcher(Context context, String publicKey) {
        // Only the application context is kept, so the dispatcher holds no reference to the
        // caller's activity.
        appContext = context.getApplicationContext();
        config = new SpeedTextPair(context.getApplicationContext(), publicKey);
        androidx.core.view.inputmethod.a_2 billingCallback = new androidx.core.view.inputmethod.a_2(this, 28);
        context = context.getApplicationContext();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // The client only connects later, in startSetup; setListener registers the object built
        // above for Play's purchase updates.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(billingCallback).build();
        clientState = 1;
    }

    /**
     * query sku detail from google play
     * @param skuDetailsCallback   sku callback
     * @param queries query item
     */
    public final void querySkuDetails(@NonNull List<Product> queries, @NonNull MessageDispatcher.SkuQueryCallback skuDetailsCallback) {
        List<String> inappSkuList = new ArrayList<>();
        List<String> subsSkuList = new ArrayList<>();
        // A product whose getType() is 1 is queried as inapp and every other type goes to subs;
        // for example, types 1, 2, 1 give two inapp skus and one subs sku.
        for (Product info : queries) {
            int type = info.getType();
            String sku = info.sku;
            if (type == 1) {
                inappSkuList.add(sku);
            } else {
                subsSkuList.add(sku);
            }
        }

        // Both param objects are built even when a list is empty; skuDetails starts empty and
        // collects results across the queries.
        List<SkuDetailsParams> skuQueryParams = new ArrayList<>();
        List<SkuDetails> skuDetails = new ArrayList<>();
        SkuDetailsParams.Builder inappSkuParams = SkuDetailsParams.newBuilder();
        inappSkuParams.setSkusList(new ArrayList<>(inappSkuList));
        inappSkuParams.setType("inapp");
        skuQueryParams.add(inappSkuParams.build());
        SkuDetailsParams.Builder subSkuParams = SkuDetailsParams.newBuilder();
        subSkuParams.setSkusList(new ArrayList<>(subsSkuList));
        subSkuParams.setType("subs");
        skuQueryParams.add(subSkuParams.build());
        List<SkuDetailsParams> skuQueryParamList = new ArrayList<>(skuQueryParams);
        // The list always holds the inapp params first and the subs params second here. The first
        // is queried now, and the rest is passed along with it together with the accumulator.
        if (skuQueryParamList.size() > 0) {
            SkuDetailsParams skuQueryParam = skuQueryParamList.get(0);
            skuQueryParamList.remove(0);
            querySkuDetailsInternal(skuQueryParam, skuQueryParamList, skuDetails, skuDetailsCallback);
        }

    }

    /**
     * stop the connection from google play server
     */
    public final void endConnection() {
        // A client that is not ready is neither ended nor dropped. Either way the state becomes 5
        // and any held purchase query is forgotten, so later queryPrice calls fail with Misc.
        if (billingClient != null && billingClient.isReady()) {
            try {
                billingClient.endConnection();
            } catch (Exception e) {
                LOG.logError("There was an exception while ending connection!", e);
            }
            billingClient = null;
        }
        clientState = 5;
        pendingPriceQuery = null;
    }

    /**
     * Do subscription purchase
     * @param activity   current activity
     */
    @MainThread
    public final void paySubs(Activity activity, @NonNull ProductPurchase.PlaySkuDetailInfo info, @NonNull String sceneId, PurchaseListener purchaseListener) {
        // The listener stays set only while Play accepts the launch; a non-zero response code goes
        // straight to onError and clears it.
        this.purchaseListener = purchaseListener;
        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
        SkuDetails skuDetails = info.skuDetails;
        flowParamsBuilder.setSkuDetails(skuDetails);
        // The account id is the advertising id or device id, and the profile id carries the scene
        // id. Both read gaid and profileId as they are stored at this moment, which is why the
        // fetch listeners store the ids before calling here.
        flowParamsBuilder.setObfuscatedAccountId(buildPayloadPrefix());
        flowParamsBuilder.setObfuscatedProfileId(buildPayloadProfile(sceneId));
        BillingFlowParams params = flowParamsBuilder.build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        LOG.logDebugText("Play pay result : " + result.getResponseCode());
        if (result.getResponseCode() != 0) {
            purchaseListener.onError(result.getResponseCode());
            this.purchaseListener = null;
        }
    }

    /**
     * Launch the Google Play in-app purchase flow
     * @param activity   current activity
     */
    @MainThread
    public final void payInapp(Activity activity, @NonNull ProductPurchase.PlaySkuDetailInfo info, @NonNull String sceneId, PurchaseListener purchaseListener) {
        // Same flow as paySubs; only the product's SkuDetails decides what Play sells.
        this.purchaseListener = purchaseListener;
        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
        SkuDetails skuDetails = info.skuDetails;
        flowParamsBuilder.setSkuDetails(skuDetails);
        flowParamsBuilder.setObfuscatedAccountId(buildPayloadPrefix());
        flowParamsBuilder.setObfuscatedProfileId(buildPayloadProfile(sceneId));
        BillingFlowParams params = flowParamsBuilder.build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        LOG.logDebugText("Play pay result : " + result.getResponseCode());
        if (result.getResponseCode() != 0) {
            purchaseListener.onError(result.getResponseCode());
            this.purchaseListener = null;
        }
    }

    public final void querySkuDetailsInternal(@NonNull SkuDetailsParams skuQueryParams, @NonNull final List<SkuDetailsParams> remainingSkuParamList, @NonNull final List<SkuDetails> skuDetails, @NonNull final SkuQueryCallback skuDetailsCallback) {
        // With no client, as after endConnection, a task holding the callback is posted to the
        // main thread in place of the query.
        if (billingClient == null) {
            mainHandler.post(new LayoutRunnable(skuDetailsCallback, 24));
        } else {
            // The callback object carries the accumulated details and the remaining params along
            // with the request.
            billingClient.querySkuDetailsAsync(skuQueryParams, new DelegatingCallback(this, skuDetailsCallback, skuDetails, remainingSkuParamList, 4));
        }
    }

    /**
     * query purchase info to check the user paid successfully or not
     * @param callback purchase callback
     */
    public final void queryPrice(@NonNull MessageHandler callback) {
        // States 3 and 5 fail at once with Misc through ErrorNotifyTask. States 1 and 2 hold the
        // callback until setup finishes, replacing any callback held before. State 4 queries now.
        if (clientState != 3 && clientState != 5) {
            if (clientState != 1 && clientState != 2) {
                if (clientState == 4) {
                    queryPurchases(callback);
                }
            } else {
                LOG.logDebugText("IabHelper is not setup, do query after setup complete");
                pendingPriceQuery = callback;
            }
        } else {
            LOG.logError("queryPrice failed, mIabClientState: ".concat(CommonHelpers.getStateName(clientState)), null);
            mainHandler.post(new ErrorNotifyTask(callback, 0));
        }

    }

    /**
     * query purchase info to check the user paid successfully or not
     * @param callback purchase callback
     */
    public final void queryPurchases(@NonNull MessageHandler callback) {
        // Reads cached purchases synchronously, first inapp then subs; a failed or null response
        // leaves that list empty instead of aborting.
        if (billingClient == null) {
            mainHandler.post(new ErrorNotifyTask(callback, 1));
        } else {
            ArrayList<String> newUnackPurchaseList = new ArrayList<>();
            List<Purchase> purchases = new ArrayList<>();
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("inapp");
            boolean isSuccess = purchasesResult.getResponseCode() == 0;
            if (isSuccess) {
                List<Purchase> inappPurchases = purchasesResult.getPurchasesList();
                if (inappPurchases != null) {
                    Iterator<Purchase> inappIterator = inappPurchases.iterator();

                    while (inappIterator.hasNext()) {
                        Purchase p = (Purchase) inappIterator.next();
                        // Tokens of purchases Play reports as unacknowledged are gathered from
                        // both types and handed to one background task after the snapshot is
                        // posted.
                        if (!p.isAcknowledged()) {
                            newUnackPurchaseList.add(p.getPurchaseToken());
                        }
                    }
                    purchases = inappPurchases;
                }
            }

            List<Purchase> subProductList = new ArrayList<>();
            purchasesResult = billingClient.queryPurchases("subs");
            isSuccess = purchasesResult.getResponseCode() == 0;
            if (isSuccess) {
                List<Purchase> subsPurchases = purchasesResult.getPurchasesList();
                if (subsPurchases != null) {
                    Iterator<Purchase> subsIterator = subsPurchases.iterator();

                    while (subsIterator.hasNext()) {
                        Purchase purchase = (Purchase) subsIterator.next();
                        if (!purchase.isAcknowledged()) {
                            newUnackPurchaseList.add(purchase.getPurchaseToken());
                        }
                    }
                    subProductList = subsPurchases;
                }
            }

            PurchaseSnapshot resultSnapshot = new PurchaseSnapshot(purchases, subProductList);
            // The snapshot is posted to the main thread before the background task starts, and the
            // caller sees every purchase, acknowledged or not.
            mainHandler.post(new CallbackTask(callback, resultSnapshot, 0));
            if (newUnackPurchaseList.size() > 0) {
                (new Thread(new DispatchTask(24, this, newUnackPurchaseList))).start();
            }

        }
    }

    /**
     * account id for the purchase flow: advertising id if known, else device id
     */
    @NonNull
    public final String buildPayloadPrefix() {
        String gaid = this.gaid;
        // For example, gaid "abc" gives "adid-abc"; a null or empty gaid falls back to "dcid-"
        // plus the device id.
        return gaid != null && !gaid.isEmpty() ? "adid-" + gaid : "dcid-" + DeviceIdUtil.getDeviceId(appContext);
    }

    /**
     * @param sceneId user purchased scenario
     * @return profile id and scene id joined by ';', scene id cut to 29 chars
     */
    @NonNull
    public final String buildPayloadProfile(@NonNull String sceneId) {
        // String concatenation turns a null profile id into the text "null" instead of failing.
        String payProfileTrackIds = profileId + "";
        String sceneIdTrackValue = "" + sceneId;
        LOG.logDebugText("sceneIdTrackOriginalValue: " + sceneIdTrackValue);
        // A scene id of 40 characters keeps its first 29; shorter ones pass unchanged.
        if (sceneIdTrackValue.length() > 29) {
            sceneIdTrackValue = sceneIdTrackValue.substring(0, 29);
        }

        payProfileTrackIds = StringUtils.join(payProfileTrackIds, ";", sceneIdTrackValue);
        CommonHelpers.logInfo("payProfileTrackIds: ", payProfileTrackIds, LOG);
        return payProfileTrackIds;
    }

    /**
     * check billing client start successfully or not and obtain the google play advertising id
     */
    public final void startSetup() {
        // With no client, as after endConnection, setup does nothing and the state is left as it
        // is.
        if (billingClient == null) {
            return;
        }
        LOG.logDebugText("start IabHelper");
        clientState = 2;
        AdvertisingIds googleAdvertisingId = AdvertisingIds.getInstance();
        Context appContext = this.appContext;
        // Only stores the ids for later pay calls; a failure keeps gaid but may set profileId to
        // null.
        AdvertisingIds.FetchListener fetchListener = new AdvertisingIds.FetchListener() {
            @Override
            public void onFailure(String profileId) {
                MessageDispatcher.LOG.logError("startIabClient onFetchGaidFailure", null);
                MessageDispatcher.this.profileId = profileId;
            }

            @Override
            public void onSuccess(@NonNull String gaid, String profileId) {
                MessageDispatcher.LOG.logDebugText("startIabClient onFetchGaidSuccess");
                MessageDispatcher.this.gaid = gaid;
                MessageDispatcher.this.profileId = profileId;
            }
        };
        // The id fetch runs on its own thread, alongside the billing connection below, so setup
        // does not wait for it.
        new Thread(new com.facebook.internal.n_2(googleAdvertisingId, appContext, fetchListener, 7)).start();

        try {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    MessageDispatcher.LOG.logInfo("Billing service disconnected.");
                }

                @Override
                public void onBillingSetupFinished(@NonNull BillingResult result) {
                    MessageDispatcher.LOG.logInfo("Setup finished.");
                    int responseCode = result.getResponseCode();
                    // Play response 3 maps to BillingUnavailable, 2 to ServiceUnavailable and any
                    // other failure to Misc; the held query learns of it on the main thread.
                    if (responseCode != 0) {
                        MessageDispatcher.LOG.logError("Problem setting up in-app billing: " + responseCode, null);
                        MessageDispatcher.this.clientState = 3;
                        DispatchEvent error = responseCode == 3 ? DispatchEvent.BillingUnavailable : (responseCode == 2 ? DispatchEvent.ServiceUnavailable : DispatchEvent.Misc);
                        MessageHandler pendingQuery = MessageDispatcher.this.pendingPriceQuery;
                        if (pendingQuery != null) {
                            MessageDispatcher.this.mainHandler.post(new MultiTaskRunnable(26, pendingQuery, error));
                        }

                    } else if (MessageDispatcher.this.billingClient != null) {
                        MessageDispatcher.this.clientState = 4;
                        // Sku details are queried before the held purchase query runs, and the
                        // held query is cleared after use so it runs once.
                        if (MessageDispatcher.this.skus != null && MessageDispatcher.this.skuQueryCallback != null) {
                            MessageDispatcher.LOG.logDebugText("To Query Multiple Iab Products Price");
                            MessageDispatcher.this.querySkuDetails(MessageDispatcher.this.skus, MessageDispatcher.this.skuQueryCallback);
                        }

                        if (MessageDispatcher.this.pendingPriceQuery != null) {
                            MessageDispatcher.this.queryPurchases(MessageDispatcher.this.pendingPriceQuery);
                            MessageDispatcher.this.pendingPriceQuery = null;
                        }

                    }
                }
            });
        } catch (Exception e) {
            // A startConnection call that throws marks setup as failed but does not notify a held
            // query.
            LOG.logError("IabHelper setup :", e);
            clientState = 3;
        }

    }

    /*
     * sku detail query callback
     */
    public interface SkuQueryCallback {
        /**
         * @param skuDetails price and Play details of each product that Play knows, by sku
         */
        void onSkuDetailsLoaded(Map<String, ProductPurchase.PlaySkuDetailInfo> skuDetails);

        void onBillingError();
    }

    /**
     * Marker of the callbacks that are handed a purchase token to acknowledge.
     */
    public interface Receiver {
    }

    public interface SetupCallback {
    }

    /*
     * purchase flow
     */
    public interface PurchaseListener {
        /**
         * Called from PurchaseValidationTask after the signature check passes.
         */
        void onPurchased(Purchase purchase);
        /**
         * Receives the Play response code when a launch is refused, the request code when a
         * signature fails, or 6 when the purchase is missing.
         */
        void onError(int errorCode);
    }

    /**
     * purchase result callback
     */
    public interface MessageHandler {
        /**
         * Delivered by CallbackTask on the main thread with the inapp and subs purchase lists.
         */
        void onSnapshot(PurchaseSnapshot snapshot);

        /**
         * Receives Misc from ErrorNotifyTask and the mapped setup failure from startSetup.
         */
        void onEvent(DispatchEvent errorCode);
    }

    /**
     * error code for the purchase callback
     */
    public enum DispatchEvent {
        ServiceUnavailable,
        BillingUnavailable,
        Misc
    }
}
