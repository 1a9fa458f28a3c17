// Stand-in for AppLovin's Pangle (ByteDance) mediation adapter, which Maven Central does not serve.
// Only the members this app calls; log messages go to android.util.Log.
package com.applovin.mediation.adapters;

import android.util.Log;

public class ByteDanceMediationAdapter {
    public void log(String message) {
        Log.d("ByteDanceMediationAdapter", message);
    }
}
