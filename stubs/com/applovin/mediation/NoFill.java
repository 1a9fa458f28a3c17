// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), which Maven Central does not serve.
// Only the members this app calls. No ad ever fills: loads report a no-fill MaxError through the listener.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

/**
 * Not SDK API: the stand-in's no-fill error, delivered on the main looper like the SDK's callbacks.
 */
public final class NoFill implements MaxError {
    public static final int NO_FILL = 204;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public int getCode() {
        return NO_FILL;
    }

    @Override
    public String getMessage() {
        return "No Fill";
    }

    public static void post(Runnable callback) {
        MAIN.post(callback);
    }
}
