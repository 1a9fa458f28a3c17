package app.telsara;

import android.content.Context;

import app.packages.PackageChangeMonitor;

/**
 * Keeps clean configs in line with package install and removal; every callback returns false.
 */
public final class PackageConfigListener implements PackageChangeMonitor.PackageListener {
    @Override
    public final boolean onPackageAdded(Context context, String data, boolean flag) {
        TelsaRaManager manager = TelsaRaManager.getInstance(context);
        manager.addPackageConfig(data);
        return false;
    }

    @Override
    public final boolean onPackageUpdated(Context context, String data, boolean flag) {
        return false;
    }

    @Override
    public final boolean onPackageRemoved(Context context, String data, boolean flag) {
        TelsaRaManager manager = TelsaRaManager.getInstance(context);
        manager.deletePackageConfig(data);
        return false;
    }
}
