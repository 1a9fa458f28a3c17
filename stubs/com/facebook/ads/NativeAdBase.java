// Stand-in for the Meta Audience Network SDK (com.facebook.ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills.
package com.facebook.ads;

/**
 * The texts and images of a loaded native ad.
 */
public abstract class NativeAdBase implements Ad {
    public abstract String getAdvertiserName();

    public abstract String getAdBodyText();

    public abstract String getAdCallToAction();

    /**
     * Null when the ad has no icon.
     */
    public abstract Image getAdIcon();

    public static class Image {
        public final String url;

        public Image(String url) {
            this.url = url;
        }
    }
}
