// Stand-in for the MoPub SDK (com.mopub), which Maven Central does not serve.
// Only the members this app calls. No native ad is ever loaded.
// FacebookNative is MoPub's adapter for Audience Network native ads; its nested a_2 (an
// obfuscated name) is the native ad it hands to renderers.
package com.mopub.nativeads;

import com.facebook.ads.NativeAdBase;

public class FacebookNative {

    public static class a_2 extends BaseNativeAd {
        /**
         * The Audience Network ad: a NativeAd or a NativeBannerAd.
         */
        public final NativeAdBase b;

        public a_2(NativeAdBase nativeAd) {
            this.b = nativeAd;
        }
    }
}
