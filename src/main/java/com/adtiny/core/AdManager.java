package com.adtiny.core;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ad.presenter.SplashAdPresenter;
import com.welvelix.common.ad.provider.SplashAdProvider;

import java.util.ArrayList;

import app.tasks.ActivityHolder;
import app.tasks.AdType;
import app.tasks.AdUnitConfig;
import app.tasks.NativeAdViewIds;
import tasks.AdImpressionData;

/**
 * The app's ad layer. It holds the mediation (adController) with its per-format providers, the
 * unit ids and the load/show policy, and the listener hub shared with the providers; the app's ad
 * setup assigns those. Screens ask it whether an interstitial is ready, show one for a scene, or
 * get a native ad presenter. Until a mediation is set and initialized nothing is ready and every
 * show reports a failed show, so callers simply go on without an ad.
 */
public final class AdManager {
    /**
     * Volatile so the double-checked creation in getInstance never hands out a half-built manager.
     */
    public static volatile AdManager instance;

    /**
     * Set when the user is sent to another app's screen (system settings, a permission page) so
     * that coming back from it does not count as returning to the app.
     */
    public static volatile boolean skipAppOpenAdOnce = false;

    public final AdEventHub callbacks = new AdEventHub();
    public AdInterstitialController adController;
    public AdPolicy adLoadPolicy;
    public AdUnitConfig adUnitConfig;
    /**
     * Whether app-open ads may come from MAX (otherwise only from the AdMob fallback).
     */
    public boolean useMax = false;
    public AppOpenProvider appOpenAdController;
    public ActivityTracker activityTracker;
    public volatile boolean initialized = false;
    public boolean initializing = false;

    public static AdManager getInstance() {
        // Checked again inside the lock so two threads racing here create only one manager.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public static void skipNextAppOpenAd() {
        skipAppOpenAdOnce = true;
    }

    /**
     * Called by the landing screens when they are created: holds the activity for the networks'
     * loads, starts following the app's activities, and initializes the mediation once.
     */
    public void init(Activity activity) {
        // Updated on every call, even when the mediation is already initialized.
        ActivityHolder.getInstance().activity = activity;
        // Registered only once; a second tracker would count every start twice.
        if (activityTracker == null) {
            activityTracker = new ActivityTracker(this::onAppForeground);
            activity.getApplication().registerActivityLifecycleCallbacks(activityTracker);
        }
        // Read once so the check and the call below use the same controller.
        AdInterstitialController controller = adController;
        // Initializes at most once; calls while a start is pending or before a mediation is set do
        // nothing.
        if (initialized || initializing || controller == null) {
            return;
        }
        // Set before the call, so if initialize reports back at once, onMediationInitialized still
        // leaves initializing false.
        initializing = true;
        controller.initialize(this::onMediationInitialized);
    }

    public void onMediationInitialized() {
        initializing = false;
        initialized = true;
        AdInterstitialController controller = adController;
        // Kept for the app-open ad shown on return; may be null.
        appOpenAdController = controller.getAppOpenProvider();
        // Every format starts loading once; null providers are skipped.
        loadAd(controller.getInterstitialProvider());
        loadAd(controller.getNativeProvider());
        loadAd(appOpenAdController);
        loadAd(controller.getRewardedProvider());
        loadAd(controller.getRewardedInterstitialProvider());
    }

    private static void loadAd(@Nullable AdProvider provider) {
        if (provider != null) {
            provider.loadAd();
        }
    }

    /**
     * Back in the foreground: loads that were skipped in the background start again, and the
     * listeners hear of it unless the user was only away on a screen the app sent them to.
     */
    public void onAppForeground(Activity activity) {
        AdInterstitialController controller = adController;
        // Before initialization nothing has loaded, so there is nothing to resume.
        if (initialized && controller != null) {
            resumeLoadAd(controller.getInterstitialProvider());
            resumeLoadAd(controller.getNativeProvider());
            resumeLoadAd(controller.getAppOpenProvider());
            resumeLoadAd(controller.getRewardedProvider());
            resumeLoadAd(controller.getRewardedInterstitialProvider());
        }
        // The flag is used up by the first return, so only one return is skipped; loads were still
        // resumed above.
        if (skipAppOpenAdOnce) {
            skipAppOpenAdOnce = false;
            return;
        }
        for (AdEventListener listener : callbacks.listeners) {
            listener.onStateChanged();
        }
    }

    private static void resumeLoadAd(@Nullable AdProvider provider) {
        if (provider != null) {
            provider.resumeLoadAd();
        }
    }

    /**
     * Whether an interstitial ad is loaded and can be shown now.
     */
    public boolean isReady() {
        AdInterstitialController controller = adController;
        if (!initialized || controller == null) {
            return false;
        }
        InterstitialProvider provider = controller.getInterstitialProvider();
        return provider != null && provider.isLoaded();
    }

    /**
     * Whether an interstitial ad is loaded and the policy lets it show in this scene.
     */
    public boolean isAdReady(String scene) {
        AdPolicy policy = adLoadPolicy;
        // Without a policy no scene may show an interstitial.
        return isReady() && policy != null && policy.canShow(AdType.Interstitial, scene);
    }

    /**
     * Shows the loaded interstitial for the scene. Returns false, after telling the callback the
     * show failed, when no interstitial is ready; otherwise the callback hears how the show went.
     */
    public boolean showInterstitialAd(@NonNull Activity activity, @NonNull String scene, @Nullable ShowCallback callback) {
        // Not ready: the callback hears of a failed show and the caller gets false.
        if (!isReady()) {
            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return false;
        }
        // isReady has just checked that this provider exists and has an ad.
        adController.getInterstitialProvider().showAd(activity, scene, callback);
        return true;
    }

    /**
     * A native ad presenter whose callback hears when it has an ad; the caller then shows it in its
     * container and destroys it with the screen. Null while no mediation is ready.
     */
    @Nullable
    public NativeAdPresenter<?, ?, ?> loadBanner(NativeAdCallback callback) {
        AdInterstitialController controller = adController;
        if (!initialized || controller == null) {
            return null;
        }
        NativeAdProvider provider = controller.getNativeProvider();
        if (provider == null) {
            return null;
        }
        NativeAdPresenter<?, ?, ?> presenter = controller.createAdLoader();
        // Set before provideAd, so a presenter given an ad at once can already tell its callback.
        presenter.callback = callback;
        AdPresenterRegistry.getInstance().presenters.add(presenter);
        if (provider.isLoaded()) {
            provider.provideAd(presenter);
        } else {
            // Waits in the pending requests for the ad this load brings.
            PendingAdHolder.getInstance().pendingRequests.push(presenter);
            provider.loadAd();
        }
        return presenter;
    }

    /**
     * A splash ad presenter for the placement, which the splash screen loads into its container and
     * destroys when it leaves. The mediation offers no splash format, so the presenter has no
     * provider and its load ends without an ad. Null while no mediation is ready.
     */
    @Nullable
    public SplashAdPresenter createSplashAdPresenter(@NonNull Activity activity, String presenterName) {
        AdInterstitialController controller = adController;
        if (!initialized || controller == null) {
            return null;
        }
        // An empty provider list means the load always ends without an ad.
        return new SplashAdPresenter(activity, presenterName, new ArrayList<SplashAdProvider>());
    }

    /**
     * Decides whether an ad format may be loaded at all, and whether an ad may be shown in a scene.
     */
    public interface AdPolicy {
        boolean canLoad(AdType type);

        boolean canShow(AdType type, String scene);
    }

    /**
     * How one show of a full-screen or native ad went. Native ads are never closed.
     */
    public interface ShowCallback {
        void onAdShowed();

        void onAdFailedToShow();

        default void onAdClosed() {
        }
    }

    /**
     * Told when a native ad presenter has received its ad.
     */
    public interface NativeAdCallback {
        void onNativeAdLoaded();
    }

    /**
     * Ad events for the app's own listeners (analytics, revenue); each hears what it overrides.
     */
    public interface AdEventListener {
        /**
         * The app came back to the foreground.
         */
        default void onStateChanged() {
        }

        default void onInterstitialAdShowed(String scene) {
        }

        default void onInterstitialAdClosed(String scene) {
        }

        default void onNativeAdShowed(String scene) {
        }

        default void onRewardedAdLoaded() {
        }

        default void onRewardedInterstitialAdLoaded() {
        }

        /**
         * An app-open ad was shown in the scene.
         */
        default void onAdShown(String scene) {
        }

        /**
         * An app-open ad was closed.
         */
        default void onAdClosed() {
        }

        default void onIlrdReported(AdImpressionData data) {
        }
    }

    /**
     * What every provider does: load, and stop or restart loading.
     */
    public interface AdProvider {
        void loadAd();

        void pauseLoadAd();

        void resumeLoadAd();
    }

    public interface InterstitialProvider extends AdProvider {
        boolean isLoaded();

        void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable ShowCallback callback);
    }

    public interface AppOpenProvider extends AdProvider {
        boolean isLoaded();

        void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable ShowCallback callback);
    }

    public interface NativeAdProvider extends AdProvider {
        boolean isLoaded();

        /**
         * Hands the loaded ad to the presenter; does nothing when no ad is loaded.
         */
        void provideAd(NativeAdPresenter<?, ?, ?> presenter);
    }

    public interface RewardedAdProvider extends AdProvider {
    }

    public interface RewardedInterstitialAdProvider extends AdProvider {
    }

    /**
     * Gives the ad layer the application context.
     */
    public interface ContextProvider {
    }

    /**
     * Shows one native ad of a mediation: the provider fills in the network's ad, loader and view
     * and then tells the callback.
     */
    public abstract static class NativeAdPresenter<A, L, V> {
        public A ad;
        public L loader;
        public V adView;
        public NativeAdCallback callback;

        public abstract void showAd(@NonNull ViewGroup container, @NonNull NativeAdViewIds viewIds,
                                    @NonNull String scene, @Nullable ShowCallback callback);

        public abstract void destroy();
    }
}
