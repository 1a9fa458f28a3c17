/*
 * Ad display callback for the device status screen: a successful show does nothing, and a failed
 * show is only logged through DeviceStatusActivity's logger.
 */
package app.devicestatus;

import com.adtiny.core.AdManager;
import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity;

public final class AdShowCallback implements AdManager.ShowCallback {
    @Override
    public void onAdShowed() {

    }

    @Override
    public void onAdFailedToShow() {
        DeviceStatusActivity.logger.logError("==> onAdFailedToShow", null);
    }
}
