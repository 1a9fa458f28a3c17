/*
 * Renders the native ad held in the inherited ad field into a host ViewGroup, using the view ids
 * carried by a NativeAdViewIds layout description. showAd first asks the load policy whether this
 * placement may show. It then inflates the layout inside a NativeAdView, binds the media, icon,
 * headline, body and call-to-action views, and swaps the host's children for the ad view. Finally
 * it notifies the show callback and every registered listener. destroy releases the ad and removes
 * this presenter from the shared registry.
 */
package ads.admob;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.tasks.AdType;
import app.tasks.NativeAdViewIds;
import init.InitAdLoadPolicy;
import app.core2.ThLogger;

import com.adtiny.core.AdEventHub;
import com.adtiny.core.AdPresenterRegistry;
import com.adtiny.core.AdManager;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

public final class AdmobNativeAdPresenter extends AdManager.NativeAdPresenter<NativeAd, Void, Void> {

    public static final ThLogger logger = new ThLogger("AdmobNativeAdPresenter");

    public final AdEventHub listeners;
    public final AdManager adManager;

    public AdmobNativeAdPresenter(AdEventHub listeners) {
        this.listeners = listeners;

        adManager = AdManager.getInstance();
    }

    @Override
    public void showAd(@NonNull ViewGroup viewGroup, @NonNull NativeAdViewIds layoutId, @NonNull final String placementId, final AdManager.ShowCallback callback) {
        // Refusal by the policy and a missing ad end the same way: the callback receives
        // onAdFailedToShow and the host is left untouched.
        if (!((InitAdLoadPolicy) adManager.adLoadPolicy).canShow(AdType.Native, placementId)) {
            logger.logDebugText("Skip showAd, should not show");

            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        final NativeAd nativeAd = this.ad;
        if (nativeAd != null) {
            // Kind 0 makes DelegatingCallback send paid events to native impression reporting,
            // with this presenter as owner and the host group supplying the Context.
            nativeAd.setOnPaidEventListener(new DelegatingCallback(this, viewGroup, nativeAd, placementId, 0));
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            NativeAdView adView = new NativeAdView(viewGroup.getContext());
            // The layout is inflated with adView as its root, so it is attached inside the
            // NativeAdView and the returned view is adView itself. Every findViewById below
            // therefore searches the ad view.
            View view = inflater.inflate(layoutId.layoutId, adView);

            // MediaView
            MediaView mediaView = new MediaView(viewGroup.getContext());
            // The layout must contain this container. A missing id yields null, and addView then
            // throws.
            ViewGroup mediaViewLayout = view.findViewById(layoutId.mediaId);
            mediaViewLayout.addView(mediaView);
            adView.setMediaView(mediaView);

            // Icon Image
            final com.google.android.gms.ads.nativead.NativeAd.Image iconImage = nativeAd.getIcon();
            // The icon is optional. Without one, the icon view keeps what the layout gave it and
            // is not registered with adView.
            if (iconImage != null) {
                ImageView iconImageView = view.findViewById(layoutId.iconId);
                iconImageView.setImageDrawable(iconImage.getDrawable());
                adView.setIconView(iconImageView);
            }

            // App Title
            TextView appTitleTextView = view.findViewById(layoutId.titleId);
            appTitleTextView.setText(nativeAd.getHeadline());
            adView.setHeadlineView(appTitleTextView);

            // Summary Text
            TextView summaryTextView = view.findViewById(layoutId.bodyId);
            summaryTextView.setText(nativeAd.getBody());
            adView.setBodyView(summaryTextView);

            // Call To Action Button
            Button ctaButton = view.findViewById(layoutId.ctaId);
            ctaButton.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(ctaButton);

            // The ad is bound only after every asset view is registered, so that the ad view knows
            // which child views belong to it.
            adView.setNativeAd(nativeAd);

            // Show it
            viewGroup.removeAllViews();
            // The ad view copies the host's own width and height, for example MATCH_PARENT and
            // WRAP_CONTENT. The host must already have layout params, otherwise reading them
            // throws.
            ViewGroup.LayoutParams originLayoutLp = viewGroup.getLayoutParams();
            viewGroup.addView(adView, new ViewGroup.LayoutParams(originLayoutLp.width, originLayoutLp.height));

            if (callback != null) {
                callback.onAdShowed();
            }

            ArrayList<AdManager.AdEventListener> uberListeners = listeners.listeners;
            if (!uberListeners.isEmpty()) {
                for (AdManager.AdEventListener uberListener : uberListeners) {
                    uberListener.onNativeAdShowed(placementId);
                }
            }
        } else {
            logger.logError("Native Ad is not ready, fail to show", null);

            if (callback != null) {
                callback.onAdFailedToShow();
            }
        }
    }

    @Override
    public void destroy() {
        final NativeAd nativeAd = this.ad;
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        // After destroy, the registry no longer holds this presenter.
        AdPresenterRegistry.getInstance().presenters.remove(this);
    }
}
