package app.devicestatus;

import com.adtiny.core.d_2;
import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity;

/**
 * Ad show listener for the device status screen; only a failed show is logged.
 */
public final class AdShowCallback implements d_2.m_2 {
    @Override
    public void onAdShowed() {

    }

    @Override
    public void a() {
        DeviceStatusActivity.logger.logError("==> onAdFailedToShow", null);
    }
}
