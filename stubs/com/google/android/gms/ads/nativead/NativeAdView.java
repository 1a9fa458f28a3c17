// Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill LoadAdError through the callback.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the asset views the app registers; binding an ad only remembers it.
 */
public class NativeAdView extends FrameLayout {
    public MediaView mediaView;
    public View iconView;
    public View headlineView;
    public View bodyView;
    public View callToActionView;
    public NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
