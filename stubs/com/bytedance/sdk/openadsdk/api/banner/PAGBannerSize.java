// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill error through the listener.
package com.bytedance.sdk.openadsdk.api.banner;

public final class PAGBannerSize {
    public final int width;
    public final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
