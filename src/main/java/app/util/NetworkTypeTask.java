/*
 * Runnable named "getNetworkType" that refreshes the network type through NetworkTypeHelper with
 * the stored context, then clears the helper's updating flag, so the flag stays set for the whole
 * refresh.
 */
package app.util;

import android.content.Context;

import task.NamedRunnable;

public final class NetworkTypeTask extends NamedRunnable {
    public final Context context;

    public NetworkTypeTask(Context context) {
        super("getNetworkType");
        this.context = context;
    }

    @Override
    public final void run() {
        NetworkTypeHelper.updateNetworkType(this.context);
        NetworkTypeHelper.updating.set(false);
    }
}
