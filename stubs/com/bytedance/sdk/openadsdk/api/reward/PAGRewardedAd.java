// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill error through the listener.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGNoFill;

public abstract class PAGRewardedAd {
    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        PAGNoFill.post(() -> listener.onError(PAGNoFill.CODE, PAGNoFill.MESSAGE));
    }
}
