/*
 * Wires the permission report into shared singletons while the application starts. It gives the ad
 * placement provider an icon source built from the application and makes sure one shared data
 * report controller exists. It then registers a permission status provider under the key
 * "PermissionAccess" and stores the first install time on that controller. It loads the configured
 * events last; runSecondary only reloads those events.
 */
package app.init;

import app.core.AdjustEventConfig;
import app.core.AppAdsManager;
import app.util.AppInstallUtils;
import com.alsato.boost.application.MainApplication;
import datareport.DataReportController;
import app.report.PermissionProvider;
import app.report.PermissionRegistry;
import permission.status.PermissionStatusProvider;
import permission2.AdPlacementProvider;

import java.util.HashMap;

public final class PermissionInitTask extends InitTask {
    @Override
    public final void runSecondary() { AdjustEventConfig.Holder.instance.loadEvents(); }

    @Override
    public final void initWithApplication(MainApplication app) {
        // The permission guide screens show this app's name and icon from here.
        AdPlacementProvider.getInstance().manager = new AppAdsManager.AppIconSource(app);
        // Lazily create the shared controller
        if (DataReportController.instance == null) {
            synchronized (DataReportController.class) {
                // The second null test inside the lock stops a thread that waited on the lock from
                // replacing a controller another thread has just created.
                if (DataReportController.instance == null) {
                    DataReportController.instance = new DataReportController();
                }
            }
        }
        final DataReportController dataCollect = DataReportController.instance;

        HashMap<String, PermissionProvider> permissionProviderHashMap = new HashMap<>();
        permissionProviderHashMap.put("PermissionAccess", new PermissionStatusProvider());

        long firstInstallTimestamp = AppInstallUtils.getFirstInstallTime(app);
        for (String key : permissionProviderHashMap.keySet()) {
            PermissionRegistry.getInstance().mFeatureHandlers.put(key, permissionProviderHashMap.get(key));
        }
        dataCollect.firstInstallTime = firstInstallTimestamp;

        AdjustEventConfig.Holder.instance.loadEvents();
    }
}
