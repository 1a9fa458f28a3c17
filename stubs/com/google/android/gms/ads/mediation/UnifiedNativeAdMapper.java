// Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill LoadAdError through the callback.
package com.google.android.gms.ads.mediation;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * A mediation adapter's native ad: the adapter copies the network's assets into it.
 */
public class UnifiedNativeAdMapper {
    public String headline;
    public String body;
    public String callToAction;
    public NativeAd.Image icon;
    public boolean overrideClickHandling;
    public View mediaView;
    public View adChoicesContent;

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public final void setOverrideClickHandling(boolean overrideClickHandling) {
        this.overrideClickHandling = overrideClickHandling;
    }

    public final void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public final void setAdChoicesContent(View adChoicesContent) {
        this.adChoicesContent = adChoicesContent;
    }
}
