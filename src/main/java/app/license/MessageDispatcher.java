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
import iab.BillingServiceConnection;
import iab.BillingSetupListener;
import purchase.PurchaseSnapshot;
import speed.SpeedTextPair;
import app.tasks.DispatchTask;
import app.tasks.MultiTaskRunnable;
import strings.StringUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * handle the life span of Google Play Billingclient
 */
public final class MessageDispatcher {
    public static final ThLogger LOG = new ThLogger(ThLogger.createTag(""));
    public volatile int clientState;
    public final Context appContext;
    public final SpeedTextPair config;
    @NonNull
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /*
     * Google Play Billing Client
     */
    public com.android.billingclient.api.b billingClient;
    /*
     * user profile
     */
    public String gaid;

    public String profileId;
    /*
     * user purchases callback
     */
    public MessageHandler pendingPriceQuery; // query purchase history after client setup
    /*
     * sku detail callback
     */
    public SkuQueryCallback skuQueryCallback;
    public PurchaseListener purchaseListener;
    public List<Product> skus;
    public final HashMap<String, ProductPurchase.PlaySkuDetailInfo> skuDetailsMap = new HashMap<>();

    /**
     * create google play billing client
     * @param context    context
     * @param publicKey base64 app public key for purchase validation
     */
    public MessageDispatcher(Context context, String publicKey) {
        appContext = context.getApplicationContext();
        config = new SpeedTextPair(context.getApplicationContext(), publicKey);
        androidx.core.view.inputmethod.a_2 billingCallback = new androidx.core.view.inputmethod.a_2(this, 28);
        context = context.getApplicationContext();
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new com.android.billingclient.api.b(true, context, billingCallback);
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
        for (Product info : queries) {
            int type = info.getType();
            String sku = info.sku;
            if (type == 1) {
                inappSkuList.add(sku);
            } else {
                subsSkuList.add(sku);
            }
        }

        List<com.android.billingclient.api.f_2> skuQueryParams = new ArrayList<>();
        List<SkuDetails> skuDetails = new ArrayList<>();
        com.android.billingclient.api.f_2.a_2 inappSkuParams = new com.android.billingclient.api.f_2.a_2();
        inappSkuParams.b = new ArrayList<>(inappSkuList);
        inappSkuParams.a = "inapp";
        skuQueryParams.add(inappSkuParams.a());
        com.android.billingclient.api.f_2.a_2 subSkuParams = new com.android.billingclient.api.f_2.a_2();
        subSkuParams.b = new ArrayList<>(subsSkuList);
        subSkuParams.a = "subs";
        skuQueryParams.add(subSkuParams.a());
        List<com.android.billingclient.api.f_2> skuQueryParamList = new ArrayList<>(skuQueryParams);
        if (skuQueryParamList.size() > 0) {
            com.android.billingclient.api.f_2 skuQueryParam = skuQueryParamList.get(0);
            skuQueryParamList.remove(0);
            querySkuDetailsInternal(skuQueryParam, skuQueryParamList, skuDetails, skuDetailsCallback);
        }

    }

    /**
     * stop the connection from google play server
     */
    public final void endConnection() {
        if (billingClient != null && billingClient.b()) {
            com.android.billingclient.api.b client = billingClient;
            try {
                client.d.a();
                if (client.g != null) {
                    BillingServiceConnection connection = client.g;
                    synchronized (connection.lock) {
                        connection.listener = null;
                        connection.disconnected = true;
                    }
                }
                if (client.g != null && client.f != null) {
                    zzb.zzm("BillingClient", "Unbinding from service.");
                    client.e.unbindService(client.g);
                    client.g = null;
                }
                client.f = null;
                ExecutorService executor = client.s;
                if (executor != null) {
                    executor.shutdownNow();
                    client.s = null;
                }
            } catch (Exception e) {
                zzb.zzo("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                client.a = 3;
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
        this.purchaseListener = purchaseListener;
        com.android.billingclient.api.c_2.a_2 flowParamsBuilder = new com.android.billingclient.api.c_2.a_2();
        SkuDetails skuDetails = info.skuDetails;
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        flowParamsBuilder.c = skuDetailsList;
        flowParamsBuilder.a = buildPayloadPrefix();
        flowParamsBuilder.b = buildPayloadProfile(sceneId);
        com.android.billingclient.api.c_2 params = flowParamsBuilder.a();
        com.android.billingclient.api.e_2 result = billingClient.c(activity, params);
        LOG.logDebugText("Play pay result : " + result.a);
        if (result.a != 0) {
            purchaseListener.onError(result.a);
            this.purchaseListener = null;
        }
    }

    /**
     * Launch the Google Play in-app purchase flow
     * @param activity   current activity
     */
    @MainThread
    public final void payInapp(Activity activity, @NonNull ProductPurchase.PlaySkuDetailInfo info, @NonNull String sceneId, PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        com.android.billingclient.api.c_2.a_2 flowParamsBuilder = new com.android.billingclient.api.c_2.a_2();
        SkuDetails skuDetails = info.skuDetails;
        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
        skuDetailsList.add(skuDetails);
        flowParamsBuilder.c = skuDetailsList;
        flowParamsBuilder.a = buildPayloadPrefix();
        flowParamsBuilder.b = buildPayloadProfile(sceneId);
        com.android.billingclient.api.c_2 params = flowParamsBuilder.a();
        com.android.billingclient.api.e_2 result = billingClient.c(activity, params);
        LOG.logDebugText(android.support.v4.media.a_2.h("Play pay result : ", result.a));
        if (result.a != 0) {
            purchaseListener.onError(result.a);
            this.purchaseListener = null;
        }
    }

    public final void querySkuDetailsInternal(@NonNull com.android.billingclient.api.f_2 skuQueryParams, @NonNull final List<com.android.billingclient.api.f_2> remainingSkuParamList, @NonNull final List<SkuDetails> skuDetails, @NonNull final SkuQueryCallback skuDetailsCallback) {
        if (billingClient == null) {
            mainHandler.post(new androidx.core.widget.a_2(skuDetailsCallback, 24));
        } else {
            billingClient.e(skuQueryParams, new DelegatingCallback(this, skuDetailsCallback, skuDetails, remainingSkuParamList, 4));
        }
    }

    /**
     * query purchase info to check the user paid successfully or not
     * @param callback purchase callback
     */
    public final void queryPrice(@NonNull MessageHandler callback) {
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
        if (billingClient == null) {
            mainHandler.post(new ErrorNotifyTask(callback, 1));
        } else {
            ArrayList<String> newUnackPurchaseList = new ArrayList<>();
            List<Purchase> purchases = new ArrayList<>();
            Purchase.a_2 purchasesResult = billingClient.d("inapp");
            boolean isSuccess = purchasesResult.b.a == 0;
            if (isSuccess) {
                List<Purchase> inappPurchases = purchasesResult.a;
                if (inappPurchases != null) {
                    Iterator<Purchase> inappIterator = inappPurchases.iterator();

                    while (inappIterator.hasNext()) {
                        Purchase p = (Purchase) inappIterator.next();
                        if (!p.c.optBoolean("acknowledged", true)) {
                            newUnackPurchaseList.add(p.a());
                        }
                    }
                    purchases = inappPurchases;
                }
            }

            List<Purchase> subProductList = new ArrayList<>();
            purchasesResult = billingClient.d("subs");
            isSuccess = purchasesResult.b.a == 0;
            if (isSuccess) {
                List<Purchase> subsPurchases = purchasesResult.a;
                if (subsPurchases != null) {
                    Iterator<Purchase> subsIterator = subsPurchases.iterator();

                    while (subsIterator.hasNext()) {
                        Purchase purchase = (Purchase) subsIterator.next();
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            newUnackPurchaseList.add(purchase.a());
                        }
                    }
                    subProductList = subsPurchases;
                }
            }

            PurchaseSnapshot resultSnapshot = new PurchaseSnapshot(purchases, subProductList);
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
        return gaid != null && !gaid.isEmpty() ? "adid-" + gaid : "dcid-" + DeviceIdUtil.getDeviceId(appContext);
    }

    /**
     * @param sceneId user purchased scenario
     * @return profile id and scene id joined by ';', scene id cut to 29 chars
     */
    @NonNull
    public final String buildPayloadProfile(@NonNull String sceneId) {
        String payProfileTrackIds = profileId + "";
        String sceneIdTrackValue = android.support.v4.media.b.i("", sceneId);
        LOG.logDebugText(android.support.v4.media.b.i("sceneIdTrackOriginalValue: ", sceneIdTrackValue));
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
        if (billingClient == null) {
            return;
        }
        LOG.logDebugText("start IabHelper");
        clientState = 2;
        AdvertisingIds googleAdvertisingId = AdvertisingIds.getInstance();
        Context appContext = this.appContext;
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
        new Thread(new com.facebook.internal.n_2(googleAdvertisingId, appContext, fetchListener, 7)).start();

        try {
            billingClient.f(new BillingSetupListener() {
                public void onSetupFinished(@NonNull com.android.billingclient.api.e_2 result) {
                    MessageDispatcher.LOG.logInfo("Setup finished.");
                    if (result.a != 0) {
                        MessageDispatcher.LOG.logError("Problem setting up in-app billing: " + result.a, null);
                        MessageDispatcher.this.clientState = 3;
                        DispatchEvent error = result.a == 3 ? DispatchEvent.BillingUnavailable : (result.a == 2 ? DispatchEvent.ServiceUnavailable : DispatchEvent.Misc);
                        MessageHandler pendingQuery = MessageDispatcher.this.pendingPriceQuery;
                        if (pendingQuery != null) {
                            MessageDispatcher.this.mainHandler.post(new MultiTaskRunnable(26, pendingQuery, error));
                        }

                    } else if (MessageDispatcher.this.billingClient != null) {
                        MessageDispatcher.this.clientState = 4;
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
            LOG.logError("IabHelper setup :", e);
            clientState = 3;
        }

    }

    /*
     * sku detail query callback
     */
    public interface SkuQueryCallback {
    }

    public interface SetupCallback {
    }

    /*
     * purchase flow
     */
    public interface PurchaseListener {
        void onPurchased(Purchase purchase);
        void onError(int errorCode);
    }

    /**
     * purchase result callback
     */
    public interface MessageHandler {
        void onSnapshot(PurchaseSnapshot snapshot);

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
