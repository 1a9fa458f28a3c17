package lib.booster.app.common.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.pkgmonitor.PackageMonitor;

/**
 * Registered by MainApplication for the package added, replaced and removed broadcasts; hands
 * each one to PackageMonitor, which tells the feature listeners.
 */
public final class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent carries no action or package, so there is nothing to hand on.
        if (intent == null) {
            return;
        }
        // The monitor works out from the intent's action which kind of change happened.
        PackageMonitor.getInstance().onPackageEvent(context, intent);
    }
}
