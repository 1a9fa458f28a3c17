/*
 * Manages app-open ads served either by AppLovin MAX or by AdMob behind one
 * AdManager.AppOpenProvider. requestLoad picks one network from the AdManager's unit config and
 * guards against duplicate or disallowed loads with the isLoading flag and the load policy. It
 * retries failures through RetryAdManager. showAd prefers a ready AdMob ad over a ready MAX ad,
 * installs the per-show listener on that loader and hands it an AppOpenShowCallback, which reloads
 * after a close or a failed show. Both loaders treat an ad as stale four hours after
 * loadTimeMillis.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adtiny.core.AdManager;
import com.adtiny.core.AdsAppStateController;
import com.adtiny.core.AdEventHub;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.alsato.boost.application.MainApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;

import org.json.JSONArray;
import org.json.JSONException;

import app.core2.ThLogger;
import init.InitAdLoadPolicy;
import app.tasks.AdType;
import app.tasks.AdSettingsHolder;
import app.tasks.AdUnitConfig;
import app.tasks.RetryAdManager;
import revenue.RevenueDispatcher;

public final class MaxAppOpenAdProvider implements AdManager.AppOpenProvider {
    public static final ThLogger logger = new ThLogger("MaxAppOpenAdProvider");

    public final Context appContext;
    public final AdManager adsManager;
    @NonNull
    public final RetryAdManager retryPolicy;
    public final AdEventHub config;
    public final MaxAppOpenAdLoader maxLoader;
    public final AdmobAppOpenAdLoader admobLoader;

    /**
     * True from the moment a load is started until its load callback reports success or failure;
     * it keeps requestLoad from starting a second load in parallel.
     */
    public boolean isLoading = false;

    public MaxAppOpenAdProvider(MainApplication application, AdEventHub config) {
        this.appContext = application.getApplicationContext();
        this.config = config;
        this.adsManager = AdManager.getInstance();
        this.retryPolicy = new RetryAdManager();
        this.maxLoader = new MaxAppOpenAdLoader();
        this.admobLoader = new AdmobAppOpenAdLoader(application);
    }

    @Override
    public void pauseLoadAd() {
        logger.logDebugText("==> pauseLoadAd");
        // Pausing resets the retry policy and leaves isLoading and any loaded ad untouched.
        retryPolicy.reset();
    }

    @Override
    public void resumeLoadAd() {
        logger.logDebugText("==> resumeLoadAd");
        if (!this.isLoaded()) {
            loadAd();
        }
    }

    @Override
    public boolean isLoaded() {
        // The AdMob loader is checked first, matching the order showAd uses when choosing which ad
        // to show.
        AppOpenAdLoader adLoader = null;
        if (this.admobLoader.isAdReady()) {
            adLoader = this.admobLoader;
        } else if (this.maxLoader.isAdReady()) {
            adLoader = this.maxLoader;
        }
        return adLoader != null;
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable AdManager.ShowCallback callback) {
        logger.logDebugText("==> showAd, activity: " + activity + ", scene: " + scene);

        // The load policy is consulted before readiness, so a blocked scene fails fast even when
        // an ad is ready.
        if (!((InitAdLoadPolicy) adsManager.adLoadPolicy).canShow(AdType.AppOpen, scene)) {
            logger.logDebugText("Skip showAd, should not show");
            if (null != callback) {
                callback.onAdFailedToShow();
            }
            return;
        }

        AppOpenAdLoader adLoader = null;
        // When both loaders are ready, AdMob wins; each loader gets a fresh listener carrying this
        // provider and the scene, which the AdMob revenue path later reads back.
        if (this.admobLoader.isAdReady()) {
            logger.logDebugText("Show with Admob");
            admobLoader.listener = new DispatchCallback(0, this, scene);
            adLoader = admobLoader;
        } else if (this.maxLoader.isAdReady()) {
            logger.logDebugText("Show with Max");
            maxLoader.listener = new TaskCallback(0, this, scene);
            adLoader = maxLoader;
        }

        if (null == adLoader) {
            logger.logError("AppOpen Ad is not ready, fail to show", null);
            if (null != callback) {
                callback.onAdFailedToShow();
            }
            return;
        }


        AppOpenShowCallback wrappedCallback =
                new AppOpenShowCallback(this, scene, callback);
        adLoader.showAd(activity, scene, wrappedCallback);
    }

    @Override
    public void loadAd() {
        // An external load request starts with a clean retry count, unlike the internal reloads
        // that call requestLoad directly.
        this.retryPolicy.reset();
        requestLoad();
    }

    /**
     * Each guard returns early without touching isLoading: no unit config yet, an ad already
     * ready, a load in flight, an empty unit id for the chosen network, the app in the background,
     * or the policy refusing. Only when all pass is isLoading set and the chosen loader started.
     */
    public void requestLoad() {
        logger.logDebugText("==> doLoadAd, retriedTimes: " + retryPolicy.retriedTimes);

        AdUnitConfig unitConfig = adsManager.adUnitConfig;
        if (null == unitConfig) {
            return;
        }

        if (this.isLoaded()) {
            logger.logDebugText("Skip loading, already loaded");
            return;
        }

        if (this.isLoading) {
            logger.logDebugText("Skip loading, already loading");
            return;
        }

        String appOpenAdUnitId = null;
        AppOpenAdLoader adLoader = null;

        // MAX is used only when the manager enables it, a MAX unit id exists and MAX is not
        // disabled in the config; otherwise the AdMob id is used, which the AdMob loader parses as
        // a JSON array of unit ids.
        if (adsManager.useMax && !TextUtils.isEmpty(unitConfig.maxAdUnitId) && !unitConfig.disableMax) {
            logger.logDebugText("Load with Max");
            appOpenAdUnitId = adsManager.adUnitConfig.maxAdUnitId;
            adLoader = maxLoader;
        } else {
            logger.logDebugText("Load with Admob");
            appOpenAdUnitId = adsManager.adUnitConfig.admobAdUnitId;
            adLoader = admobLoader;
        }

        // An empty id ends the attempt without scheduling a retry, e.g. useMax false and an empty
        // admobAdUnitId.
        if (TextUtils.isEmpty(appOpenAdUnitId)) {
            logger.logDebugText("AppOpenAdUnitId is empty, do not load");
            return;
        }


        if (!AdsAppStateController.isAppForeground()) {
            logger.logDebugText("Skip loading, not foreground");
            return;
        }

        if (!((InitAdLoadPolicy) adsManager.adLoadPolicy).canLoad(AdType.AppOpen)) {
            logger.logDebugText("Skip loading, should not load");
            return;
        }

        // Set before the call because loadAd2 can report back synchronously, for instance when the
        // loader already holds a ready ad or the AdMob ids fail to parse.
        this.isLoading = true;
        adLoader.loadAd2(appOpenAdUnitId, new AppOpenAdLoadCallback() {
            @Override
            public void onAdLoadFailed() {
                logger.logError("==> onAdLoadFailed, retried: " + retryPolicy.retriedTimes, null);
                isLoading = false;
                // The flag is cleared first so the scheduled requestLoad is not rejected as
                // already loading; the retry re-runs every guard.
                retryPolicy.scheduleRetry(() -> requestLoad());
            }

            @Override
            public void onAdLoaded() {
                logger.logDebugText("==> onAdLoaded");
                // Success resets the retry count so the next failure starts a fresh retry
                // sequence.
                retryPolicy.reset();
                isLoading = false;
            }
        });
    }

    public interface AppOpenAdLoader {
        void showAd(@NonNull Activity activity, @NonNull String scene, AppOpenShowCallback wrappedCallback);

        void loadAd2(String appOpenAdUnitId, @NonNull AppOpenAdLoadCallback callback);
    }

    public interface AppOpenAdLoadCallback {
        void onAdLoadFailed();

        void onAdLoaded();
    }

    public static final class AdmobAppOpenAdLoader implements AppOpenAdLoader {

        public static final ThLogger logger = new ThLogger("AdmobAppOpenAdLoader");

        /**
         * Bundles everything one AdMob load needs, including the ordered unit ids and the index of
         * the id being requested, so it can be handed to the load callback as one object.
         */
        public static final class AdRequestParams {
            public Context context;
            public String[] adUnitIds;
            public AdRequest request;
            public int orientation;
            public AppOpenAd.AppOpenAdLoadCallback callback;
            public int adUnitIndex = 0;
        }

        public final Context appContext;
        public AppOpenAd appOpenAd;
        public long loadTimeMillis = 0;
        /**
         * Orientation the held ad was loaded for; starts undefined, so the first load records the
         * current one, and isAdReady requires it to match the device.
         */
        public int orientation = Configuration.ORIENTATION_UNDEFINED;
        public AdmobAppOpenAdListener listener;

        public AdmobAppOpenAdLoader(MainApplication application) {
            appContext = application.getApplicationContext();
        }

        @Override
        public void loadAd2(String unitIds, @NonNull AppOpenAdLoadCallback callback) {
            logger.logDebugText("==> loadAd");
            if (this.isAdReady()) {
                logger.logDebugText("Skip loading, already loaded");
                callback.onAdLoaded();
                return;
            }

            String[] adUnitIds = null;
            try {
                // The unit id string must be a JSON array, e.g. ["id-a","id-b"] gives two ids,
                // requested from index 0. A malformed string or an empty array fails the load at
                // once, which lets the provider schedule a retry.
                JSONArray adUnitIdArray = new JSONArray(unitIds);
                final int length = adUnitIdArray.length();
                adUnitIds = new String[length];
                for (int i = 0; i < length; i++) {
                    adUnitIds[i] = adUnitIdArray.getString(i);
                }
            } catch (JSONException e) {
                logger.logError(null, e);
                adUnitIds = null;
            }
            if (adUnitIds == null || adUnitIds.length <= 0) {
                logger.logDebugText("Unexpected AppOpenAdUnitId format, do not load, appOpenAdUnitId: " + unitIds);
                callback.onAdLoadFailed();
                return;
            }


            int currentOrientation = appContext.getResources().getConfiguration().orientation;
            // An ad loaded for another orientation is dropped before a new load, since isAdReady
            // would reject it anyway.
            if (currentOrientation != this.orientation) {
                this.appOpenAd = null;
            }

            this.orientation = currentOrientation;
            // Portrait maps to 1 and every other orientation, including undefined, to 2; this is
            // the value passed to AppOpenAd.load.
            int adOrientation = currentOrientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2;
            // Prepare the ad request.
            AdRequest request = new AdRequest.Builder().build();

            AdmobAppOpenLoadCallback wrappedCallback =
                    new AdmobAppOpenLoadCallback(this, callback);

            final AdRequestParams params = new AdRequestParams();
            params.context = appContext;
            params.adUnitIds = adUnitIds;
            params.request = request;
            params.orientation = adOrientation;
            params.callback = wrappedCallback;
            params.adUnitIndex = 0;

            // The first unit id is requested; the outcome goes to AppOpenLineItemLoadCallback,
            // which receives the whole params object with the wrapped provider callback in it.
            AppOpenAd.load(params.context, params.adUnitIds[params.adUnitIndex],
                    params.request, params.orientation, new AppOpenLineItemLoadCallback(params));
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable final AppOpenShowCallback callback) {
            logger.logDebugText("==> showAd, activity: " + activity + ", scene: " + scene);

            if (!isAdReady()) {
                logger.logError("AppOpen Ad is not ready, fail to show", null);
                callback.onAdFailedToShow();
                return;
            }

            final AppOpenAd appOpenAd = this.appOpenAd;
            if (null == appOpenAd) {
                logger.logError("mAppOpenAd is null, should not be here", null);
                callback.onAdFailedToShow();
                return;
            }

            // Callbacks are attached right before show. Full-screen events go through
            // AppOpenShowCallback2 with the wrapped callback, and paid events go through a
            // DispatchCallback that pairs this loader with the ad for revenue reporting.
            appOpenAd.setFullScreenContentCallback(new AppOpenShowCallback2(this, callback, appOpenAd));
            appOpenAd.setOnPaidEventListener(new DispatchCallback(1, this, appOpenAd));
            appOpenAd.show(activity);
        }

        public boolean isAdReady() {
            // Ready means an ad is held, it is under four hours old (4 × 3600 × 1000 = 14,400,000
            // ms since loadTimeMillis), and the device orientation still matches the one it was
            // loaded for.
            return this.appOpenAd != null && (SystemClock.elapsedRealtime() - this.loadTimeMillis) < 4 * 3600 * 1000 &&
                    this.orientation == appContext.getResources().getConfiguration().orientation;
        }

        public interface AdmobAppOpenAdListener {
        }
    }

    public static final class MaxAppOpenAdLoader implements AppOpenAdLoader {

        public static final ThLogger logger = new ThLogger("MaxAppOpenAdLoader");

        public MaxAppOpenAd appOpenAd;
        public long loadTimeMillis = 0;
        public MaxAppOpenAdListener listener;

        @Override
        public void loadAd2(String appOpenAdUnitId, @NonNull AppOpenAdLoadCallback callback) {

            if (this.isAdReady()) {
                logger.logDebugText("Skip loading, already loaded");
                callback.onAdLoaded();
                return;
            }

            // A new MaxAppOpenAd is created on every load with the SDK key from AdSettingsHolder;
            // its listener, wrapped around the provider callback, receives the load result.
            this.appOpenAd = new MaxAppOpenAd(appOpenAdUnitId, AdSettingsHolder.getInstance().sdkKey);
            this.appOpenAd.setListener(new MaxAppOpenLoadCallback(this, callback));
            this.appOpenAd.loadAd();
        }

        @Override
        public void showAd(@NonNull Activity activity, @NonNull String scene, @NonNull AppOpenShowCallback callback) {
            logger.logDebugText("==> showAd, activity: " + activity + ", scene: " + scene);

            if (!isAdReady()) {
                logger.logError("AppOpen Ad is not ready, fail to show", null);
                callback.onAdFailedToShow();
                return;
            }

            MaxAppOpenAd appOpenAd = this.appOpenAd;
            if (null == appOpenAd) {
                logger.logError("mMaxAppOpenAd is null, should not be here", null);
                callback.onAdFailedToShow();
                return;
            }

            // The load listener is replaced with a show listener carrying the scene, and the scene
            // is also passed to the SDK as a local extra. Revenue events go to a RevenueDispatcher
            // bound to this loader.
            appOpenAd.setListener(new MaxFullScreenShowCallback(this, scene, callback));
            appOpenAd.setLocalExtraParameter("scene", scene);
            appOpenAd.setRevenueListener(new RevenueDispatcher(this));

            appOpenAd.showAd();
        }

        public boolean isAdReady() {
            // Same four-hour age limit as the AdMob loader, plus the SDK's own isReady check
            // instead of an orientation match.
            return this.appOpenAd != null && (SystemClock.elapsedRealtime() - this.loadTimeMillis) < 4 * 3600 * 1000 &&
                    appOpenAd.isReady();
        }

        public interface MaxAppOpenAdListener {

        }
    }

    /**
     * Implements the display callbacks of MaxAdListener as final no-ops, so subclasses supply only
     * the load callbacks.
     */
    public static abstract class MaxAdDisplayListenerAdapter implements MaxAdListener {
        @Override
        public final void onAdHidden(MaxAd ad) {

        }

        @Override
        public final void onAdClicked(MaxAd ad) {

        }

        @Override
        public final void onAdDisplayed(MaxAd ad) {

        }

        @Override
        public final void onAdDisplayFailed(MaxAd ad, MaxError error) {

        }
    }

    /**
     * Counterpart that makes the load callbacks final no-ops, leaving subclasses to handle display
     * events.
     */
    public static abstract class MaxAdLoadListenerAdapter implements MaxAdListener {
        @Override
        public final void onAdLoaded(MaxAd maxAd) {

        }

        @Override
        public final void onAdLoadFailed(String adUnitId, MaxError error) {

        }
    }
}
