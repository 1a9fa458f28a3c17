package app.monitor;

import android.content.Context;

/**
 * Package events of other apps, as the package change receiver hands them to features.
 */
public final class AppStateMonitor {

    /**
     * Each method returns true when it showed something to the user.
     */
    public interface AppInstallCallback {
        /**
         * packageName comes from the package broadcast. replacing marks an event that is part of
         * an update.
         */
        boolean onAppInstalled(Context context, String packageName, boolean replacing);

        boolean onAppUpgraded(Context context, String packageName, boolean replacing);

        boolean onAppUninstalled(Context context, String packageName, boolean replacing);
    }
}
