/*
 * Talks to the store server with form-encoded HTTPS POST requests: it checks whether a lifetime
 * purchase is active, fetches subscription details as a ProLicense, and reports a completed
 * purchase. Each call blocks, builds a fresh OkHttpClient, sends the same API version header and
 * runs through Firebase Performance's OkHttp wrapper. The two query methods share
 * buildCommonParams for device and app fields, while trackPurchase builds its own form. The host
 * is chosen in the constructor, so the staging preference affects only instances created after it
 * changes.
 */
package app.license;

import app.core2.DeviceIdUtil;
import app.core2.ThLogger;
import app.license.exception.StoreException;
import app.util2.DeviceUtils;
import app.util2.FormatUtils;
import app.util2.LocaleUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alsato.boost.application.ApplicationContextHolder;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.net.HttpURLConnection;

import billing.ProLicense;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Communicate with store server.
 */
public final class StoreApiClient {
    public static final ThLogger logger = new ThLogger(ThLogger.createTag(""));
    public final Context appContext;
    /**
     * Chosen once by the constructor and read by getBaseUrl for every request.
     */
    public String serverHost;
    /**
     * Uses the staging host only when LicenseChecker reports the ad id ready and the "main"
     * preferences hold use_staging_server set to true. Otherwise, including when those preferences
     * are null, the other host is used.
     */
    public StoreApiClient(Context context) {
        this.appContext = context.getApplicationContext();
        boolean useStagingServer = false;
        if (LicenseChecker.isAdIdReady()) {
            // Reads the preferences from the application held by LicenseChecker.adIdFetcher, which
            // must be an ApplicationContextHolder or the cast throws ClassCastException.
            SharedPreferences sharedPreferences = ((ApplicationContextHolder) LicenseChecker.adIdFetcher).application.getSharedPreferences("main", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                useStagingServer = sharedPreferences.getBoolean("use_staging_server", false);
            }
        }
        this.serverHost = useStagingServer ? "account-test.vendor.example" : "store.vendor.example";
    }
    public static StoreApiClient instance;
    /**
     * Double-checked lazy creation; the first call's context decides the host, and later contexts
     * are ignored.
     */
    public static StoreApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (StoreApiClient.class) {
                if (instance == null) instance = new StoreApiClient(context);
            }
        }
        return instance;
    }
    public final String getBaseUrl() {
        return "https://" + serverHost + "/api";
    }
    /**
     * Builds the fields shared by both query requests; callers add their product id and optional
     * ids before build(). "language" joins language and country with an underscore, so en and US
     * give "en_US". Both app version fields are empty when DeviceUtils finds no info for
     * packageName.
     */
    @NonNull
    public final FormBody.Builder buildCommonParams(@NonNull String packageName, @NonNull String purchaseToken) {
        Context context = this.appContext;
        DeviceUtils.ApkInfo appInfo = DeviceUtils.getAppInfo(context, packageName);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("package_name", FormatUtils.orEmpty(packageName));
        bodyBuilder.add("purchase_token", FormatUtils.orEmpty(purchaseToken));
        bodyBuilder.add("dcid", DeviceIdUtil.getDeviceId(context));
        bodyBuilder.add("region", DeviceUtils.getRegion(context));
        bodyBuilder.add("language", FormatUtils.orEmpty(LocaleUtils.getLocale().getLanguage() + "_" + LocaleUtils.getLocale().getCountry()));
        bodyBuilder.add("device_model", FormatUtils.orEmpty(Build.MODEL));
        bodyBuilder.add("os_version", FormatUtils.orEmpty(Build.VERSION.RELEASE));
        bodyBuilder.add("app_version", (appInfo == null) ? "" : appInfo.versionName);
        bodyBuilder.add("app_version_code", (appInfo == null) ? "" : String.valueOf(appInfo.versionCode));
        return bodyBuilder;
    }

    /**
     * Returns null without a request if any argument is empty. Every JSON or IO failure is wrapped
     * into StoreException, so that is the only checked exception callers see. A non-200 status
     * throws StoreException carrying the server's "error" text.
     */
    @WorkerThread
    public final SubscriptionQueryResult queryLifetimePurchase(@NonNull String packageName, @NonNull String lifetimeGoogleProductId, @NonNull String purchaseToken) throws StoreException {
        Context context = this.appContext;
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(lifetimeGoogleProductId)
                || TextUtils.isEmpty(purchaseToken)) {
            logger.logDebugText("empty parameter passed");
            return null;
        }
        logger.logDebugText(packageName + "\n" + lifetimeGoogleProductId);

        try {
            OkHttpClient httpClient = new OkHttpClient();
            FormBody.Builder bodyBuilder = buildCommonParams(packageName, purchaseToken);
            bodyBuilder.add("product_id", FormatUtils.orEmpty(lifetimeGoogleProductId));
            // Unlike querySubscription, this method fetches the advertising id itself instead of
            // taking it as an argument. adid and firebase_user_id are sent only when non-empty.
            String adid = AdvertisingIds.fetchAdvertisingId(context);
            if (!TextUtils.isEmpty(adid)) {
                bodyBuilder.add("adid", adid);
            }
            String firebaseUserId = AdvertisingIds.getInstance().queryFirebaseUserId(context);
            if (!TextUtils.isEmpty(firebaseUserId)) {
                bodyBuilder.add("firebase_user_id", firebaseUserId);
            }
            FormBody formBody = bodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(this.getBaseUrl() + "/play_billing/query_lifetime");
            requestBuilder.addHeader("X-Think-API-Version", "1.1");
            requestBuilder.method("POST", formBody);

            Request request = requestBuilder.build();
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            ResponseBody responseBody = response.body();
            // A missing body counts as a store failure before any JSON parsing.
            if (responseBody == null) {
                throw new StoreException();
            }
            // The body is parsed before the status check because error responses also carry JSON
            // with error_code and error. A non-JSON body on either path ends as StoreException.
            JSONObject json = new JSONObject(responseBody.string());
            if (response.code() != HttpURLConnection.HTTP_OK) {
                int errorCode = json.getInt("error_code");
                String error = json.getString("error");
                logger.logError("query User Sub Purchase failed, errorCode=" + errorCode, null);
                throw new StoreException(error);
            }

            // A missing is_active key throws JSONException, which also ends as StoreException.
            boolean active = json.getBoolean("is_active");
            return new SubscriptionQueryResult(active);

        } catch (JSONException | IOException e) {
            logger.logError("JSONException when query User Sub Purchased: ", e);
            throw new StoreException(e);
        }

    }

    /**
     * Result of queryLifetimePurchase, carrying only the server's is_active flag.
     */
    public static final class SubscriptionQueryResult {
        public final boolean active;
        public SubscriptionQueryResult(boolean active) {
            this.active = active;
        }
    }

    /**
     * Query subscription product license status from store server.
     *
     * @param packageName       package name
     * @param googleProductId   googleProductId
     * @param purchaseToken     purchaseToken
     * @param adid              nullable
     */
    @WorkerThread
    public final ProLicense querySubscription(String packageName, String googleProductId, String purchaseToken, @Nullable String adid) throws StoreException, IOException {
        // Returns null without a request if any of the three required arguments is empty. Unlike
        // queryLifetimePurchase, IOException is thrown as is, and only JSONException is wrapped
        // into StoreException. A non-200 status throws StoreException with the server's error
        // text.
        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(googleProductId)
                || TextUtils.isEmpty(purchaseToken)) {
            logger.logDebugText("empty parameter passed");
            return null;
        }
        logger.logDebugText(packageName + "\n" + googleProductId);

        try {
            OkHttpClient httpClient = new OkHttpClient();
            FormBody.Builder bodyBuilder = buildCommonParams(packageName, purchaseToken);
            bodyBuilder.add("subscription_product_id", FormatUtils.orEmpty(googleProductId));
            if (!TextUtils.isEmpty(adid)) {
                bodyBuilder.add("adid", adid);
            }
            String firebaseUserId = AdvertisingIds.getInstance().queryFirebaseUserId(this.appContext);
            if (!TextUtils.isEmpty(firebaseUserId)) {
                bodyBuilder.add("firebase_user_id", firebaseUserId);
            }
            FormBody formBody = bodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(getBaseUrl() +  "/play_billing/query_subscription");
            requestBuilder.addHeader("X-Think-API-Version", "1.1");
            requestBuilder.method("POST", formBody);

            Request httpRequest = requestBuilder.build();
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(httpRequest));
            ResponseBody responseBody = response.body();

            if (response.code() != HttpURLConnection.HTTP_OK) {
                final JSONObject json = new JSONObject(responseBody.string());
                int errorCode = json.getInt("error_code");
                String error = json.getString("error");
                logger.logError("query User Sub Purchase failed, errorCode=" + errorCode, null);
                throw new StoreException(error);

            } else {
                JSONObject json = new JSONObject(responseBody.string());
                // Start and expiry times are required; a missing one throws JSONException, which
                // is wrapped into StoreException.
                long startTimeMillis = json.getLong("start_time_millis");
                long expiryTimeMillis = json.getLong("expiry_time_millis");
                boolean active = false;
                // Any failure reading is_active is logged and leaves active false, and that value
                // becomes purchaseStateValid.
                try {
                    active = json.getBoolean("is_active");
                } catch (Exception e) {
                    logger.logError(null, e);
                }
                // is_paused defaults to false when absent.
                boolean paused = json.optBoolean("is_paused", false);
                json.optBoolean("is_account_hold", false);

                // Source type 4 and status 1 are set regardless of the response. Only the times,
                // the validity flag and the paused flag come from the server, and the token and
                // product id are echoed from the arguments.
                ProLicense license = new ProLicense();
                license.licenseSourceType = 4;
                license.licenseStatus = 1;
                license.purchaseTime = startTimeMillis;
                license.expiryTime = expiryTimeMillis;
                license.purchaseToken = purchaseToken;
                license.sku = googleProductId;
                license.purchaseStateValid = active;
                license.paused = paused;
                return license;
            }

        } catch (JSONException e) {
            logger.logError("JSONException when query User Sub Purchased: ", e);
            throw new StoreException(e);
        }
    }

    /**
     * Sends order information to the store server.
     *
     * @param paySystemTypeEnum pay system type, must not be 0
     * @param paySystemOrderId  paySystemOrderId
     * @param paySystemTradeId  paySystemTradeId
     * @param email             nullable
     * @param adid              nullable
     */
    @WorkerThread
    public final boolean trackPurchase(int paySystemTypeEnum, String paySystemOrderId, String paySystemTradeId, String email, @Nullable String adid) throws StoreException, IOException {
        // Returns false without a request when either id is empty or the type is 0. Otherwise it
        // returns true only if a 200 response carries a non-empty track_id. A missing track_id or
        // a non-JSON body becomes StoreException, while IOException passes through unwrapped.
        if (TextUtils.isEmpty(paySystemOrderId)
                || TextUtils.isEmpty(paySystemTradeId)
                || paySystemTypeEnum == 0) {
            return false;
        }

        try {
            OkHttpClient httpClient = new OkHttpClient();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // Uses this app's own package name rather than a caller's value, and sends the
            // android_id as device_uuid.
            bodyBuilder.add("package_name", appContext.getPackageName());
            bodyBuilder.add("email", FormatUtils.orEmpty(email));
            bodyBuilder.add("order_id", FormatUtils.orEmpty(paySystemOrderId));
            bodyBuilder.add("pay_key", FormatUtils.orEmpty(paySystemTradeId));
            bodyBuilder.add("pay_method", String.valueOf(paySystemTypeEnum));
            bodyBuilder.add("device_uuid", FormatUtils.orEmpty(Settings.Secure.getString(appContext.getContentResolver(), "android_id")));
            if (!TextUtils.isEmpty(adid)) {
                bodyBuilder.add("adid", adid);
            }
            String firebaseUserId = AdvertisingIds.getInstance().queryFirebaseUserId(this.appContext);
            if (!TextUtils.isEmpty(firebaseUserId)) {
                bodyBuilder.add("firebase_user_id", firebaseUserId);
            }
            FormBody formBody = bodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(getBaseUrl() + "/order/track_purchase");
            requestBuilder.addHeader("X-Think-API-Version", "1.1");
            requestBuilder.method("POST", formBody);

            Request request = requestBuilder.build();
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            ResponseBody responseBody = response.body();

            if (response.code() != HttpURLConnection.HTTP_OK) {
                // Error bodies must hold error_code and error; if either is missing, the
                // JSONException is wrapped into StoreException instead of the server message.
                JSONObject json = new JSONObject(responseBody.string());
                int errorCode = json.getInt("error_code");
                String error = json.getString("error");
                logger.logError("track UserPurchase failed, errorCode=" + errorCode, null);
                throw new StoreException(error);

            } else {
                JSONObject json = new JSONObject(responseBody.string());
                String trackId = json.getString("track_id");
                return !TextUtils.isEmpty(trackId);
            }
        } catch (JSONException e) {
            logger.logError("JSONException when track UserPurchased: ", e);
            throw new StoreException(e);
        }
    }
}
