// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill error through the listener.
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Not SDK API: the stand-in's no-fill answer, delivered on the main looper like the SDK's
 * callbacks.
 */
public final class PAGNoFill {
    public static final int CODE = 20001;
    public static final String MESSAGE = "no fill";

    private PAGNoFill() {
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
