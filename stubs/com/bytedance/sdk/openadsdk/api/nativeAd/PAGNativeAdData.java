// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill error through the listener.
package com.bytedance.sdk.openadsdk.api.nativeAd;

import android.view.View;

/**
 * The assets of a loaded native ad.
 */
public interface PAGNativeAdData {
    String getTitle();

    String getDescription();

    String getButtonText();

    Image getIcon();

    View getMediaView();

    View getAdLogoView();

    interface Image {
        String getImageUrl();
    }
}
