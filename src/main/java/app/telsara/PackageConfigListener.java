/*
 * Keeps notification_clean_config in step with installed apps. An added package gets a config row,
 * a removed package loses its rows, and a replaced package is left alone. Every callback returns
 * false.
 */
package app.telsara;

import android.content.Context;

import app.pkgmonitor.PackageMonitor;

public final class PackageConfigListener implements PackageMonitor.Listener {
    @Override
    public final boolean onPackageAdded(Context context, String data, boolean flag) {
        TelsaRaManager manager = TelsaRaManager.getInstance(context);
        manager.addPackageConfig(data);
        return false;
    }

    @Override
    public final boolean onPackageReplaced(Context context, String data, boolean flag) {
        return false;
    }

    @Override
    public final boolean onPackageRemoved(Context context, String data, boolean flag) {
        TelsaRaManager manager = TelsaRaManager.getInstance(context);
        manager.deletePackageConfig(data);
        return false;
    }
}
