// Stand-in for com.google.android.play.core.appupdate.AppUpdateInfo (Play in-app updates): what
// the store says about a newer version of the app.
package com.google.android.play.core.appupdate;

/**
 * updateAvailability: 1 no update, 2 update available. Update types: 0 flexible, 1 immediate.
 */
public class AppUpdateInfo {
    private final int updateAvailability;
    private final int availableVersionCode;

    public AppUpdateInfo(int updateAvailability, int availableVersionCode) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    /** Neither type is allowed unless an update is available. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // appUpdateType is ignored here, unlike Play's, which checks that type.
        return updateAvailability == 2;
    }
}
