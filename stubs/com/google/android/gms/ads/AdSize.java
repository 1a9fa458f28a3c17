// Stand-in for the Google Mobile Ads SDK (play-services-ads), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill LoadAdError through the callback.
package com.google.android.gms.ads;

/**
 * A banner size in dp.
 */
public final class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
