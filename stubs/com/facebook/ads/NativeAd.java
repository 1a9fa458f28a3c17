// Stand-in for the Meta Audience Network SDK (com.facebook.ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public abstract class NativeAd extends NativeAdBase {
    public abstract void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                                    List<View> clickableViews);
}
