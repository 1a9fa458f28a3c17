/*
 * Each run reads the battery temperature from the sticky battery intent and converts it from
 * tenths of a degree Celsius into the configured unit. It posts an event on the EventBus only when
 * a positive temperature was obtained. A missing intent or a non-positive reading leaves the value
 * at -1, so nothing is posted.
 */
package app.battery;

import android.content.Intent;

import java.util.TimerTask;

import utils.AppInstallUtils;

public final class TemperatureCheckTask extends TimerTask {
    public final BatteryChargeMonitor monitor;

    public TemperatureCheckTask(BatteryChargeMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        BatteryChargeMonitor batteryChargeMonitor = this.monitor;
        int unitType = app.util.AppInstallUtils.getTemperatureUnit(batteryChargeMonitor.context);
        Intent batteryValuesIntent = batteryChargeMonitor.getBatteryIntent();

        // Stays -1 unless a positive reading arrives. Any positive reading gives a positive value
        // in either unit, so the check below amounts to "a reading was present".
        float f = -1.0f;
        if (batteryValuesIntent != null) {
            int temperature = batteryValuesIntent.getIntExtra("temperature", -1);
            if (temperature > 0) {
                float f2 = ((float) temperature) / 10.0f;
                if (unitType == 1) {
                    f = f2;
                } else {
                    f = (f2 * 1.8f) + 32.0f;
                }
            }
        }

        if (f > 0.0f) {
            // The posted object is built with no arguments, so it carries no temperature value.
            org.greenrobot.eventbus.EventBus.getDefault().post(new AppInstallUtils());
        }
    }
}
