// Stand-in for the MoPub SDK (com.mopub), which Maven Central does not serve.
// Only the members this app calls. No native ad is ever loaded.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the view of a native ad and fills it with the ad's assets.
 */
public interface MoPubAdRenderer<T extends BaseNativeAd> {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, T ad);

    boolean supports(BaseNativeAd nativeAd);
}
