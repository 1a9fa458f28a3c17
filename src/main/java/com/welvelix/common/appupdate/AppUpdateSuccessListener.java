/*
 * Handles the result of a Google Play in-app update check and, when an update is available and the
 * controller's activity is still usable, asks UpdateByGpController to start the flow for the one
 * update type this listener was built for. The flexible flow is tried only when isImmediate is
 * false and the immediate flow only when it is true, so one listener never starts both.
 */
package com.welvelix.common.appupdate;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

public final class AppUpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {

    public final UpdateByGpController updateController;
    /**
     * True selects the immediate update flow (type 1); false selects the flexible flow (type 0).
     */
    public final boolean isImmediate;

    public AppUpdateSuccessListener(UpdateByGpController controller, boolean isImmediate) {
        this.updateController = controller;
        this.isImmediate = isImmediate;
    }

    @Override
    public void onSuccess(AppUpdateInfo appUpdateInfo) {
        // Request the allowed update type if an update is available.
        UpdateByGpController.logger.logDebugText("immediate update type allowed: " + appUpdateInfo.isUpdateTypeAllowed(1));
        UpdateByGpController.logger.logDebugText("flexible update type allowed: " + appUpdateInfo.isUpdateTypeAllowed(0));
        UpdateByGpController.logger.logDebugText("appUpdateInfo.availableVersionCode() = " + appUpdateInfo.availableVersionCode());

        // The controller's activityRef must already be set before a success callback arrives,
        // because it is read here with no null check.
        if (updateController.activityRef.get() != null && !updateController.activityRef.get().isFinishing()) {
            // Availability 2 is Play's "update available" value; any other availability value ends
            // the callback without requesting anything.
            final boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == 2;
            if (isUpdateAvailable) {
                // Example: isImmediate is true but Play allows only flexible updates, so neither
                // branch matches and no update is requested.
                if (appUpdateInfo.isUpdateTypeAllowed(0) && !isImmediate) {
                    UpdateByGpController.logger.logDebugText("request update for flexible");
                    updateController.requestUpdate(appUpdateInfo, false);
                } else if (appUpdateInfo.isUpdateTypeAllowed(1) && isImmediate) {
                    UpdateByGpController.logger.logDebugText("request update for immediate");
                    updateController.requestUpdate(appUpdateInfo, true);
                }
            }

        } else {
            UpdateByGpController.logger.logError("check update info fail: activity is null or isFinishing.", null);
        }
    }
}
