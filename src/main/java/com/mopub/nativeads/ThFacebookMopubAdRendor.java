/*
 * Renders Facebook Audience Network native and native-banner ads, delivered through MoPub, into a
 * layout the app supplies. createAdView inflates the layout resource, wraps it in a NativeAdLayout
 * and remembers the Context. renderAdView then looks up the slots named by AdViewIds, inserts
 * fresh media, icon and ad-choices views, fills in the text, and registers the clickable views
 * with the Facebook ad object. createAdView must run before renderAdView, because rendering reuses
 * the stored Context and casts its view argument to NativeAdLayout. supports limits this renderer
 * to FacebookNative.a_2 ads.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.mopub.common.Preconditions;
import app.core2.ThLogger;
import com.welvelix.common.ad.view.NativeAdContainer;
import com.welvelix.common.ad.model.AdViewIds;

import java.util.ArrayList;
import java.util.List;

public class ThFacebookMopubAdRendor implements MoPubAdRenderer<FacebookNative.a_2> {

    private ThLogger logger = ThLogger.createLogger(ThFacebookMopubAdRendor.class.getSimpleName());

    private AdViewIds viewIds;

    private Context context;

    private int layoutResId;

    private boolean hideMedia;

    /**
     * Stores the layout resource and the view-id map that every later createAdView and
     * renderAdView call uses.
     */
    public ThFacebookMopubAdRendor(@LayoutRes int resourceId, @NonNull AdViewIds viewIds, boolean hideMedia) {
        this.viewIds = viewIds;
        this.layoutResId = resourceId;
    }

    @NonNull
    @Override
    public View createAdView(@NonNull Context context, @Nullable final ViewGroup parent) {
        this.context = context;
        // attachToRoot is false, so parent only supplies layout params and the inflated view is
        // not added to it; the caller attaches the returned NativeAdLayout.
        View contentView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        // The returned NativeAdLayout is the view that renderAdView later casts back when it
        // builds the AdOptionsView.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(this.context);
        nativeAdLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return nativeAdLayout;
    }

    @Override
    public void renderAdView(@NonNull View view, @NonNull FacebookNative.a_2 fbNativeAd) {
        boolean hasAdIcon = false;

        // Any of these three slot containers may be absent, and each null one is skipped below;
        // the title, body and call-to-action views are used without null checks, so the layout
        // must contain them.
        ViewGroup mediaLayout = view.findViewById(viewIds.mediaContainerId);
        ViewGroup adChoicesLayout = view.findViewById(viewIds.adChoicesContainerId);
        ViewGroup adIconLayout = view.findViewById(viewIds.iconContainerId);

        TextView title = view.findViewById(viewIds.titleTextViewId);
        TextView description = view.findViewById(viewIds.bodyTextViewId);
        Button callToAction = view.findViewById(viewIds.callToActionButtonId);

        NativeAdContainer mediaViewHolder = null;
        AdIconView adIcon = null;

        if (mediaLayout != null) {
            mediaViewHolder = new NativeAdContainer(context);
            mediaViewHolder.setGravity(Gravity.CENTER);
            mediaViewHolder.initView();

            // Clearing the slot first keeps a reused ad view from stacking media holders left by
            // an earlier render.
            mediaLayout.removeAllViews();
            mediaLayout.addView(mediaViewHolder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (adIconLayout != null) {
            adIcon = new AdIconView(context);

            adIconLayout.removeAllViews();
            adIconLayout.addView(adIcon);
        }

        // The wrapper's field b is read as a NativeAdBase. Only NativeAd and NativeBannerAd are
        // handled; any other type logs and returns before registration, leaving the inserted media
        // and icon views unbound.
        final NativeAdBase mNativeAd = fbNativeAd.b;
        if (mNativeAd instanceof com.facebook.ads.NativeAd) {
            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) mNativeAd;
            title.setText(nativeAd.getAdvertiserName());
            description.setText(nativeAd.getAdBodyText());
            callToAction.setText(nativeAd.getAdCallToAction());

            // hasAdIcon controls only whether the ad-choices view is added below, not whether the
            // icon slot is filled.
            hasAdIcon = nativeAd.getAdIcon() != null;

        } else if (mNativeAd instanceof NativeBannerAd) {
            NativeBannerAd nativeBannerAd = (NativeBannerAd) mNativeAd;
            title.setText(nativeBannerAd.getAdvertiserName());
            description.setText(nativeBannerAd.getAdBodyText());
            callToAction.setText(nativeBannerAd.getAdCallToAction());

            hasAdIcon = nativeBannerAd.getAdIcon() != null;

        } else {
            logger.error("Unknown native ad");
            return;
        }

        // The ad-choices view is added only when the layout has that slot and the ad reports an
        // icon; otherwise the slot keeps the visibility the layout gave it.
        if (adChoicesLayout != null && hasAdIcon) {
            AdOptionsView adOptionsView = new AdOptionsView(context, mNativeAd, (NativeAdLayout) view);
            adChoicesLayout.setVisibility(View.VISIBLE);
            adChoicesLayout.removeAllViews();
            adChoicesLayout.addView(adOptionsView);
        }

        // The call-to-action button is always clickable; when hideMedia is false, the media holder
        // and icon (if created), title and body are clickable too.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(callToAction);
        if (!hideMedia) {
            if (mediaViewHolder != null) {
                clickableViews.add(mediaViewHolder);
            }
            if (adIcon != null) {
                clickableViews.add(adIcon);
            }
            clickableViews.add(title);
            clickableViews.add(description);
        }

        // NativeAd registration takes both a media view and an icon view. NativeBannerAd takes one
        // image view: the icon when the layout has no media slot, otherwise the media holder in
        // its place.
        if (mNativeAd instanceof com.facebook.ads.NativeAd) {
            com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) mNativeAd;
            nativeAd.registerViewForInteraction(view, mediaViewHolder, adIcon, clickableViews);
        } else {
            if (mediaLayout == null) {
                NativeBannerAd nativeBannerAd = (NativeBannerAd) mNativeAd;
                nativeBannerAd.registerViewForInteraction(view, adIcon, clickableViews);
            } else {
                NativeBannerAd nativeBannerAd = (NativeBannerAd) mNativeAd;
                nativeBannerAd.registerViewForInteraction(view, mediaViewHolder, clickableViews);
            }
        }
    }

    @Override
    public boolean supports(@NonNull BaseNativeAd nativeAd) {
        // A null ad is rejected by Preconditions before the type test.
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof FacebookNative.a_2;
    }
}
