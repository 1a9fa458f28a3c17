/*
 * Drives the license upgrade screen against Play Billing through a MessageDispatcher that
 * attachView creates and starts setting up. loadProductItems picks a JSON product configuration
 * for a scene, either a stored preference or a built-in default, parses it into a ProductGroup and
 * asks the dispatcher for prices. The answer reaches BillingErrorCallback, and failures reach
 * LoadItemsFailureCallback. startPurchase launches a subscription or one-time payment unless the
 * saved license is already Pro. restorePurchases queries the purchases Play holds; on a silent
 * check it passes the first in-app purchase, or else the first subscription, to a handler that
 * stores order details in PurchaseTracker preferences and starts background tracking tasks.
 * attachView must run before the other calls, because it sets billingManager, purchaseStore,
 * iabHelper and mainHandler.
 */
package com.welvelix.license.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.alsato.boost.application.ApplicationContextHolder;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import analytics.Analytics;
import app.license.AdvertisingIds;
import app.license.CallbackTask;
import app.license.InappPayFetchListener;
import app.license.LicenseChecker;
import app.license.LicenseManager;
import app.license.MessageDispatcher;
import app.license.PurchaseTrackTask;
import app.license.PurchaseTracker;
import app.license.SubsPayFetchListener;
import app.license.billing.PurchaseUtils;
import app.license.view.LicenseUpgradeView;
import app.core2.AsyncTaskExecutor;
import app.core2.ThLogger;
import app.config.PrefsManager;
import app.util2.DeviceUtils;
import app.core.CommonHelpers;
import licenseui.LicenseUpgradeContract;
import mvp.BasePresenter;
import mvpview.MvpView;
import purchase.PurchaseSnapshot;
import strings.StringUtils;
import widget.LayoutRunnable;

import billing.LicenseInfo;
import billing.LicenseType;
import billing.LifetimeLicenseInfo;
import billing.Product;
import billing.ProductGroup;
import billing.ProductPurchase;

import license.purchase.InventoryCheckRunnable;
import license.purchase.InAppPurchaseListener;
import license.purchase.LicenseUpgradeCallback;
import license.purchase.LicenseUpgradeListener;
import license.purchase.NoOpLicenseCallback;
import license.purchase.SubsPurchaseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicenseUpgradePresenter extends BasePresenter implements LicenseUpgradeContract {

    public static final ThLogger LOGGER = new ThLogger("LicenseUpgradePresenter");

    /**
     * Has no methods. Holders of this type cast it to LoadItemsFailureCallback to report a failed
     * load.
     */
    public interface ItemLoadListener {

    }

    /**
     * Chooses which product configuration loadProductItems looks up in its scene map.
     */
    public enum ProductScene {
        ALL,
        PROMOTION,
        CHRISTMAS,
        SPRING_FESTIVAL,
        ONE_OFF_SALE
    }


    /**
     * Bound to the main looper in attachView. Delayed restore results and load-failure follow-ups
     * are posted through it, so their view work runs on the main thread.
     */
    public Handler mainHandler;

    /**
     * Created and set up in attachView and closed in onDestroy. Every price query and payment
     * launch in this class goes through it.
     */
    public MessageDispatcher iabHelper;

    /**
     * Both are singletons looked up from the view's context in attachView; they stay null until
     * then.
     */
    public PurchaseTracker purchaseStore;
    public LicenseManager billingManager;

    /**
     * Records a one-time Pro purchase and returns quietly if the order id, product id or token is
     * empty. Otherwise it saves a backup string and a JSON order record in preferences and clears
     * the tracked flag. It then starts a tracking thread, saves a lifetime license locally and
     * runs an order check whose result goes to a LicenseUpgradeCallback. Unlike the subscription
     * path, it needs no attached view.
     */
    public static void handleIabProInAppPurchaseInfo(final LicenseUpgradePresenter presenter, Purchase pair) {

        String iabOrderId = pair.getOrderId();
        String iabProductId = PurchaseUtils.getProductId(pair);
        String iabPaymentId = pair.getPurchaseToken();
        if (TextUtils.isEmpty(iabOrderId) || TextUtils.isEmpty(iabProductId) || TextUtils.isEmpty(iabPaymentId)) {
            return;
        }

        // Save in order to back up
        PurchaseTracker tracker = presenter.purchaseStore;
        // The backup joins the product id and the purchase token with a "|" between them, under a
        // key separate from the subscription backup.
        String backupOrderInfo = StringUtils.join(iabProductId, "|", iabPaymentId);
        tracker.prefs.putString(tracker.context, "backup_pro_inapp_iab_order_info", backupOrderInfo);

        tracker = presenter.purchaseStore;
        // These getClass() calls change no state. They only throw NullPointerException when
        // purchaseStore is null, that is, before attachView has run.
        tracker.getClass();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", iabOrderId);
            jsonObject.put("iab_product_item_id", iabProductId);
            jsonObject.put("payment_id", iabPaymentId);
            tracker.prefs.putString(tracker.context, "pro_inapp_order_info", jsonObject.toString());
        } catch (JSONException e) {
            PurchaseTracker.LOGGER.logError(null, e);
        }
        tracker = presenter.purchaseStore;
        tracker.prefs.putBoolean(tracker.context, "is_user_purchase_tracked", false);

        tracker = presenter.purchaseStore;
        if (LicenseChecker.isAdIdReady()) {
            LicenseChecker.adIdFetcher.getClass();
        }
        tracker.getClass();

        // Runs on a new plain thread rather than the AsyncTaskExecutor used for the order check
        // below. It passes 3 where the subscription path passes 2, and it passes no callback.
        PurchaseTrackTask task = new PurchaseTrackTask(tracker, 3, iabOrderId, iabPaymentId, null);
        new Thread(task).start();


        // The lifetime license is saved before the order check below is even submitted, so the
        // local license does not wait on that check's result.
        LicenseInfo info = new LifetimeLicenseInfo();
        info.licenseSourceType = 4;
        info.licenseStatus = 1;
        presenter.billingManager.saveLicense(info);

        final PurchaseTracker tracker2 = presenter.purchaseStore;
        String appId = pair.getPackageName();
        String paymentId = pair.getPurchaseToken();
        LicenseUpgradeCallback callback = new LicenseUpgradeCallback(presenter);
        tracker2.getClass();
        PurchaseTracker.OrderTrackTask trackAsyncTask = new PurchaseTracker.OrderTrackTask(tracker2.context, appId, iabProductId, paymentId, callback);
        AsyncTaskExecutor.execute(trackAsyncTask, new Void[0]);
    }

    /**
     * Records a subscription purchase in the same way as the in-app path, with these differences:
     * it needs an attached view and shows a querying state, and it keeps its backup under its own
     * key. It also gives the tracking thread a no-op callback and saves no license itself. The
     * outcome is left to a LicenseUpgradeListener attached to the subscription check.
     */
    public static void handleIabProSubPurchaseInfo(final LicenseUpgradePresenter res, Purchase pair) {
        // The full purchase JSON goes to the debug log.
        String str = "==> handleIabProSubPurchaseInfo " + pair.getOriginalJson();
        LOGGER.logDebugText(str);

        String iabOrderId = pair.getOrderId();
        String iabProductId = PurchaseUtils.getProductId(pair);
        String iabPaymentId = pair.getPurchaseToken();
        if (TextUtils.isEmpty(iabOrderId) || TextUtils.isEmpty(iabProductId) || TextUtils.isEmpty(iabPaymentId))
            return;

        LicenseUpgradeView view = (LicenseUpgradeView) res.view;
        if (view == null) {
            return;
        }

        view.showQueryingIabSubPurchase();

        // Save in order to back up
        PurchaseTracker tracker = res.purchaseStore;
        String backupOrderInfo = StringUtils.join(iabProductId, "|", iabPaymentId);
        tracker.prefs.putString(tracker.context, "backup_pro_subs_order_info", backupOrderInfo);

        tracker = res.purchaseStore;
        tracker.getClass();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("order_id", iabOrderId);
            jsonObject.put("iab_product_item_id", iabProductId);
            jsonObject.put("payment_id", iabPaymentId);
            // This is the same pro_inapp_order_info key the in-app path writes, so whichever
            // handler runs last overwrites the other's record.
            tracker.prefs.putString(tracker.context, "pro_inapp_order_info", jsonObject.toString());
        } catch (JSONException e) {
            PurchaseTracker.LOGGER.logError(null, e);
        }

        tracker = res.purchaseStore;
        tracker.prefs.putBoolean(tracker.context, "is_user_purchase_tracked", false);
        tracker = res.purchaseStore;
        if (LicenseChecker.isAdIdReady()) {
            LicenseChecker.adIdFetcher.getClass();
        }
        NoOpLicenseCallback tracked = new NoOpLicenseCallback();

        tracker.getClass();
        PurchaseTrackTask task = new PurchaseTrackTask(tracker, 2, iabOrderId, iabPaymentId, tracked);
        new Thread(task).start();

        tracker = res.purchaseStore;
        String appId = pair.getPackageName();
        String paymentId = pair.getPurchaseToken();
        LicenseUpgradeListener listener = new LicenseUpgradeListener(res, view);
        tracker.getClass();
        PurchaseTracker.SubsTrackTask subsTrackTask = new PurchaseTracker.SubsTrackTask(tracker.context, appId, iabProductId, paymentId);
        // The listener is assigned before the task is submitted, so it is already in place
        // whenever the check reports back.
        subsTrackTask.listener = listener;
        AsyncTaskExecutor.execute(subsTrackTask, new Void[0]);
    }

    /**
     * Launches Play checkout for one product. It needs an attached view and a network connection,
     * and it logs a click event. If the saved license is already Pro, it refreshes the view to the
     * upgraded state and stops. Otherwise productType picks the subscription or in-app branch.
     * When the dispatcher lacks its advertising id or profile id, payment starts from a background
     * thread through a fetch listener; otherwise it is requested directly.
     */
    @Override
    public final void startPurchase(ProductPurchase request, @NonNull String where) {

        final LicenseUpgradeView view = (LicenseUpgradeView) this.view;
        if (null == view) {
            return;
        }

        if (!DeviceUtils.isNetworkAvailable(view.getContext())) {
            view.showNetworkError();
            return;
        }

        // Logged before the null check on request, so a click that carries no product is still
        // counted.
        Analytics.getInstance().logEvent("click_upgrade_button", Analytics.AnalyticsParams.of("start_purchase_iab_pro"));

        if (request == null) {
            return;
        }

        // Reads the same view field a second time, after the analytics call.
        final LicenseUpgradeView view2 = (LicenseUpgradeView) this.view;
        if (view2 == null) {
            return;
        }

        String sku = request.productId;

        if (request.productType == ProductPurchase.ProductType.ProSubs) {
            LicenseInfo info = billingManager.loadLicense();
            if (info != null && LicenseType.isPro(info.getLicenseType())) {
                LOGGER.logDebugText("License has already been Pro, skip the purchase action and refresh ui");
                view2.showUpgradedState();
                return;
            }
            LOGGER.logDebugText("Play pay for the iabSubProduct: " + sku);

            HashMap<String, String> subPayParams = new HashMap<>();
            subPayParams.put("where", "from_upgrade_sub");
            Analytics.getInstance().logEvent(
                    "iab_sub_pay_start",
                    subPayParams);
            HashMap<String, String> checkoutParams = new HashMap<>();
            checkoutParams.put("where", "from_upgrade_sub");
            Analytics.getInstance().logEvent(
                    "begin_checkout",
                    checkoutParams
            );


            MessageDispatcher helper = iabHelper;

            // The view is cast to Activity for the billing flow, so a LicenseUpgradeView used here
            // must also be an Activity or this throws ClassCastException.
            Activity activity = (Activity) view2;
            ProductPurchase.PlaySkuDetailInfo priceInfo = request.playSkuDetails;
            SubsPurchaseListener listener = new SubsPurchaseListener(this, where, request);

            // Paying at once needs both a non-empty gaid and a non-null profileId. If either is
            // missing, the request goes through the background thread, which carries the same
            // activity, price info, origin and listener.
            String str = helper.gaid;
            if (str == null || str.isEmpty() || helper.profileId == null) {

                AdvertisingIds sharedInstance = AdvertisingIds.getInstance();
                Context context = helper.appContext;
                SubsPayFetchListener purchaseRequest = new SubsPayFetchListener(helper, activity, priceInfo, where, listener);
                sharedInstance.getClass();
                new Thread(new com.facebook.internal.n_2(sharedInstance, context, purchaseRequest, 7)).start();

            } else {
                helper.paySubs(activity, priceInfo, where, listener);
            }


        } else {
            LicenseInfo info = billingManager.loadLicense();
            if (info != null && LicenseType.isPro(info.getLicenseType())) {
                LOGGER.logDebugText("License has already been Pro, skip the purchase action and refresh ui");
                view2.showUpgradedState();
                return;
            }

            LOGGER.logDebugText("Play pay for the iabProduct: " + sku);

            HashMap<String, String> inAppPayParams = new HashMap<>();
            inAppPayParams.put("where", "from_upgrade_pro");
            Analytics.getInstance().logEvent(
                    "iab_inapp_pay_start",
                    inAppPayParams);

            MessageDispatcher helper = iabHelper;

            Activity activity = (Activity) view2;
            ProductPurchase.PlaySkuDetailInfo priceInfo = request.playSkuDetails;
            InAppPurchaseListener listener = new InAppPurchaseListener(this, where, request);

            String str = helper.gaid;
            if (str == null || str.isEmpty() || helper.profileId == null) {

                AdvertisingIds sharedInstance = AdvertisingIds.getInstance();
                Context context = helper.appContext;
                InappPayFetchListener purchaseRequest = new InappPayFetchListener(helper, activity, priceInfo, where, listener);
                sharedInstance.getClass();
                new Thread(new com.facebook.internal.n_2(sharedInstance, context, purchaseRequest, 7)).start();

            } else {
                helper.payInapp(activity, priceInfo, where, listener);
            }

        }

    }

    /**
     * Asks the dispatcher for the purchases Play holds. With restore true, it logs the click and
     * shows a loading state, and the recorded start time lets the handler keep that state visible
     * for at least 2 seconds. With restore false, it runs as a silent check.
     */
    @Override
    public final void restorePurchases(final boolean restore) {

        LicenseUpgradeView view = (LicenseUpgradeView) this.view;
        if (view == null) {
            return;
        }

        if (!DeviceUtils.isNetworkAvailable(view.getContext())) {
            view.showNetworkError();
            return;
        }

        if (restore) {
            Analytics.getInstance().logEvent("click_restore_pro_button", null);
            view.showLoadingForRestore();
        }

        // elapsedRealtime is monotonic, so clock changes cannot distort the minimum-delay
        // arithmetic in PurchaseQueryHandler.
        final long startTime = SystemClock.elapsedRealtime();

        final MessageDispatcher helper = iabHelper;
        helper.queryPrice(new PurchaseQueryHandler(this, restore, startTime));
    }

    /**
     * Receives the purchases Play holds for a restore (or a silent check when restore is false)
     * and hands the first one to the purchase handling.
     */
    public static final class PurchaseQueryHandler implements MessageDispatcher.MessageHandler {
        public final LicenseUpgradePresenter presenter;
        public final boolean restore;
        public final long startTime;

        public PurchaseQueryHandler(LicenseUpgradePresenter presenter, boolean restore, long startTime) {
            this.presenter = presenter;
            this.restore = restore;
            this.startTime = startTime;
        }

        /**
         * The view check comes first, so a detached screen drops the result, even for a silent
         * check.
         */
        @Override
        public void onSnapshot(PurchaseSnapshot inventory) {
            LicenseUpgradeView view = (LicenseUpgradeView) presenter.view;
            if (view == null) {
                return;
            }

            if (restore) {
                long l = SystemClock.elapsedRealtime();
                long elapseTime = l - startTime;
                // Pads the response to at least 2000 ms after the request. For example, 500 ms
                // elapsed gives a 1500 ms delay, and 2600 ms elapsed gives 0.
                long delayMills = elapseTime < 2000L ? 2000L - elapseTime : 0L;

                // Posted even with a zero delay, so the work runs on the main thread. The
                // inventory is passed on as is, without a null check here.
                presenter.mainHandler.postDelayed(new InventoryCheckRunnable(this, inventory, restore), delayMills);

            } else {
                if (inventory == null) {
                    LOGGER.logDebugText("failed to get user inventory");
                    return;
                }
                // In-app purchases take priority: subscriptions are checked only when there is no
                // in-app purchase. From either list, only the first element is handled.
                List<Purchase> inappList = inventory.inAppPurchases;
                if (inappList != null && !inappList.isEmpty()) {
                    LOGGER.logDebugText("==> go to handleIabProInAppPurchaseInfo");
                    handleIabProInAppPurchaseInfo(presenter, inappList.get(0));
                } else {
                    List<Purchase> subList = inventory.subsPurchases;
                    if (subList != null && !subList.isEmpty()) {
                        LOGGER.logDebugText("==> go to SubsPurchases check handleIabProSubPurchaseInfo");
                        handleIabProSubPurchaseInfo(presenter, subList.get(0));

                    }
                }
            }
        }

        /**
         * A silent check only logs the failure. A restore applies the same 2-second minimum before
         * the CallbackTask runs, so the loading state does not flash.
         */
        @Override
        public void onEvent(MessageDispatcher.DispatchEvent event) {
            LOGGER.logDebugText("failed to get user inventory");
            if (restore) {

                long l = SystemClock.elapsedRealtime();
                long elapseTime = l - startTime;
                long delayMills = elapseTime < 2000L ? 2000L - elapseTime : 0L;
                presenter.mainHandler.postDelayed(new CallbackTask(this, event, 1), delayMills);
            }
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onResume() {

    }

    @Override
    public final void onStop() {

    }

    /**
     * A failure while closing the billing connection is logged and swallowed, so teardown
     * continues.
     */
    @Override
    public final void onDestroy() {
        try {
            this.iabHelper.endConnection();
        } catch (Exception e) {
            LOGGER.logError(null, e);
        }
    }

    /**
     * Must run before any other presenter call, because every other method relies on the fields
     * set here.
     */
    @Override
    public final void attachView(MvpView mvpView) {
        LicenseUpgradeView view = (LicenseUpgradeView) mvpView;
        billingManager = LicenseManager.getInstance(view.getContext());
        purchaseStore = PurchaseTracker.getInstance(view.getContext());

        Context context = view.getContext();
        // The key is passed only when LicenseChecker reports the ad id as ready; otherwise the
        // dispatcher is built with null.
        String pubKey = null;
        if (LicenseChecker.isAdIdReady()) {
            LicenseChecker.adIdFetcher.getClass();
            pubKey = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
        }

        // Setup may still be in progress when loadProductItems runs. That method handles this by
        // parking the query on the dispatcher until setup completes.
        MessageDispatcher dispatcher = this.iabHelper = new MessageDispatcher(context, pubKey);
        dispatcher.startSetup();

        Looper looper = Looper.getMainLooper();
        mainHandler = new Handler(looper);
    }

    /**
     * With isUiLoading true, this only shows the upgraded state. Otherwise it shows loading,
     * builds the scene's product JSON, parses it into a ProductGroup and sends a price query,
     * reporting each failure through LoadItemsFailureCallback.
     */
    @Override
    public final void loadProductItems(ProductScene scene, final boolean isUiLoading) {

        LicenseUpgradeView view = (LicenseUpgradeView) this.view;
        if (view == null) {
            return;
        }

        if (isUiLoading) {
            view.showUpgradedState();
        } else {
            view.showLoading();

            String productItems = null;
            if (LicenseChecker.isAdIdReady()) {
                ((ApplicationContextHolder) LicenseChecker.adIdFetcher).getClass();

                // For each scene, a non-empty stored preference value is used, URL-decoded;
                // otherwise the built-in default string is used. Every scene's value is built on
                // each call, and scene only selects among them at the end.
                HashMap<ProductScene, String> map = new HashMap<>(4);


                // PROMOTION 根据 scene 返回不同的 product items
                String str = "{\n" +
                        "\t\"iab_product_items\": [\n" +
                        "\t\t{\n" +
                        "\t\t\t\"iab_item_type\": \"subs\",\n" +
                        "\t\t\t\"product_item_id\": \"fancyapplock.subscription_1y_03\",\n" +
                        "\t\t\t\"subscription_period\": \"1y\",\n" +
                        "\t\t\t\"support_free_trial\": true,\n" +
                        "\t\t\t\"free_trial_days\": 3\n" +
                        "\t\t}\n" +
                        "\t],\n" +
                        "\t\"recommended_iab_item_id\": \"fancyapplock.subscription_1y_03\"\n" +
                        "}";
                String value = PrefsManager.getInstance().getString("app", "PlayIabPromotionProductItems", null);
                if (TextUtils.isEmpty(value)) {
                    value = str;
                } else {
                    // Stored values are URL-encoded, so they are decoded before parsing.
                    // URLDecoder.decode without a charset uses the platform default.
                    value = URLDecoder.decode(value);
                }
                map.put(ProductScene.PROMOTION, value);


                // ALL
                str = "{\n" +
                        "  \"iab_product_items\": [\n" +
                        "    {\n" +
                        "      \"iab_item_type\": \"subs\",\n" +
                        "      \"product_item_id\": \"fancyapplock.subscription_1m_01\",\n" +
                        "      \"subscription_period\": \"1m\"\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"iab_item_type\": \"subs\",\n" +
                        "      \"product_item_id\": \"fancyapplock.subscription_3m_01\",\n" +
                        "      \"subscription_period\": \"3m\",\n" +
                        "      \"discount_percent\": 0.35\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"iab_item_type\": \"subs\",\n" +
                        "      \"product_item_id\": \"fancyapplock.subscription_1y_03\",\n" +
                        "      \"subscription_period\": \"1y\",\n" +
                        "      \"support_free_trial\": true,\n" +
                        "      \"free_trial_days\": 3,\n" +
                        "      \"discount_percent\": 0.65\n" +
                        "    },\n" +
                        "    {\n" +
                        "      \"iab_item_type\": \"iap\",\n" +
                        "      \"product_item_id\": \"fancyapplock.lifetime_01\",\n" +
                        "      \"discount_percent\": 0.6\n" +
                        "    }\n" +
                        "  ],\n" +
                        "  \"recommended_iab_item_id\": \"fancyapplock.subscription_1y_03\"\n" +
                        "}";
                value = PrefsManager.getInstance().getString("app", "PlayIabProductItems", null);
                if (TextUtils.isEmpty(value)) {
                    value = str;
                } else {
                    value = URLDecoder.decode(value);
                }

                map.put(ProductScene.ALL, value);

                // CHRISTMAS
                str = "{\n" +
                        "\t\"iab_product_items\": [\n" +
                        "\t\t{\n" +
                        "\t\t\t\"iab_item_type\": \"subs\",\n" +
                        "\t\t\t\"product_item_id\": \"fancyapplock.subscription_1y_04\",\n" +
                        "\t\t\t\"subscription_period\": \"1y\",\n" +
                        "\t\t\t\"support_free_trial\": false,\n" +
                        "\t\t\t\"free_trial_days\": 3\n" +
                        "\t\t}\n" +
                        "\t],\n" +
                        "\t\"recommended_iab_item_id\": \"fancyapplock.subscription_1y_04\"\n" +
                        "}";
                value = PrefsManager.getInstance().getString("app", "PlayIabChristmasProductItems", null);
                if (TextUtils.isEmpty(value)) {
                    value = str;
                } else {
                    value = URLDecoder.decode(value);
                }

                map.put(ProductScene.CHRISTMAS, value);

                // ONE OFF
                str = "{\n" +
                        "\t\"iab_product_items\": [\n" +
                        "\t\t{\n" +
                        "\t\t\t\"iab_item_type\": \"subs\",\n" +
                        "\t\t\t\"product_item_id\": \"fancyapplock.subscription_1y_05\",\n" +
                        "\t\t\t\"subscription_period\": \"1y\",\n" +
                        "\t\t\t\"support_free_trial\": false,\n" +
                        "\t\t\t\"discount_percent\": 0.2\n" +
                        "\t\t}\n" +
                        "\t],\n" +
                        "\t\"recommended_iab_item_id\": \"fancycleanapplock.subscription_1y_05\"\n" +
                        "}";
                value = PrefsManager.getInstance().getString("app", "PlayIabOneSaleProductItems", null);
                if (TextUtils.isEmpty(value)) {
                    value = str;
                } else {
                    value = URLDecoder.decode(value);
                }

                map.put(ProductScene.ONE_OFF_SALE, value);


                // This lookup is the only place where scene affects the result.
                productItems = map.get(scene);

            }

            ArrayList<Product> itemList = new ArrayList<>();
            ProductGroup iabProducts;
            try {
                // iab_product_items and recommended_iab_item_id are required. If either is
                // missing, getJSONArray or getString throws JSONException, and the load fails
                // below with a null group.
                JSONObject jsonObject = new JSONObject(productItems);
                JSONArray jsonArray = jsonObject.getJSONArray("iab_product_items");
                String recommendedId = jsonObject.getString("recommended_iab_item_id");
                // show_unit_price and unit_price_period are optional. None of the built-in
                // defaults sets them, so those give false and a period of 2.
                boolean showUnitPrice = jsonObject.optBoolean("show_unit_price", false);
                // Unit price period: d -> 1, w -> 2, m -> 3, y -> 4, anything else -> 2
                int unitPricePeriod;
                if (showUnitPrice) {
                    String period = jsonObject.optString("unit_price_period");
                    switch (period) {
                        case "d":
                            unitPricePeriod = 1;
                            break;
                        case "w":
                            unitPricePeriod = 2;
                            break;
                        case "m":
                            unitPricePeriod = 3;
                            break;
                        case "y":
                            unitPricePeriod = 4;
                            break;
                        default:
                            unitPricePeriod = 2;
                            break;
                    }
                } else {
                    unitPricePeriod = 2;
                }
                int length = jsonArray.length();
                int recommendedIndex = 0;
                // recommendedIndex ends as the JSON array index of the last item whose sku matches
                // recommendedId ignoring case, and stays 0 when none matches. Items that parse to
                // null are left out of itemList.
                for (int i = 0; i < length; i++) {
                    Product item = PurchaseTracker.parseProductItem(jsonArray.getJSONObject(i));
                    if (item != null) {
                        itemList.add(item);
                        if (!TextUtils.isEmpty(recommendedId) && item.sku.equalsIgnoreCase(recommendedId)) {
                            recommendedIndex = i;
                        }
                    }
                }
                iabProducts = new ProductGroup(itemList, recommendedIndex, showUnitPrice, unitPricePeriod);
            } catch (JSONException e) {
                PurchaseTracker.LOGGER.logError(null, e);
                iabProducts = null;
            }

            final LoadItemsFailureCallback loadCallback = new LoadItemsFailureCallback(this);
            // A parse failure surfaces with this message; the underlying JSON error is only logged
            // above.
            if (iabProducts == null) {
                loadCallback.onLoadFailed(
                        new IllegalStateException("iabItemInfoListSummary should not be null")
                );
                return;
            }

            List<Product> items = iabProducts.products;
            if (items != null && !items.isEmpty()) {
                // Keyed by sku in configured order. If a sku repeats, it keeps its first position
                // but holds the later Product.
                LinkedHashMap<String, Product> map2 = new LinkedHashMap<>();

                for (Product item : items) {
                    String sku = item.sku;
                    map2.put(sku, item);
                }
                BillingErrorCallback errorCallback = new BillingErrorCallback(this, loadCallback, map2, iabProducts);
                MessageDispatcher dispatcher = iabHelper;
                // States 3 and 5 fail at once, with the failure posted to the main thread. States
                // 1 and 2, which the log treats as setup not finished, park the skus and callback
                // on the dispatcher. State 4 queries now. Any other value does nothing, and the
                // view stays in its loading state.
                int state = dispatcher.clientState;
                if (state != 3 && state != 5) {
                    if (state == 1 || state == 2) {
                        MessageDispatcher.LOG.logDebugText("IabHelper is not setup, do query Multiple Iab Products after setup complete");
                        dispatcher.skus = items;
                        dispatcher.skuQueryCallback = errorCallback;
                    } else {
                        if (state == 4) {
                            dispatcher.querySkuDetails(items, errorCallback);
                        }
                    }
                } else {
                    MessageDispatcher.LOG.logError("queryPrice failed, mIabClientState: " + CommonHelpers.getStateName(dispatcher.clientState), null);
                    dispatcher.mainHandler.post(new LayoutRunnable(errorCallback, 1));
                }

            } else {
                loadCallback.onLoadFailed(
                        new IllegalStateException("iab product info list should not be empty")
                );
            }
        }

    }
}
