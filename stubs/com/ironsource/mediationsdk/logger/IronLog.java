// Stand-in for the ironSource SDK's logger (com.ironsource.mediationsdk.logger.IronLog), which Maven
// Central does not serve. Only the members this app calls; messages go to android.util.Log.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public class IronLog {
    public final String tag;

    public IronLog(String tag) {
        this.tag = tag;
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }
}
