/*
 * A timer task that reads the instant battery current from BatteryManager and the voltage and
 * temperature from the sticky battery intent. It packs them into a TripleHolder and hands that
 * holder both to the main thread through DispatchTask and to EventBus subscribers as a
 * BatteryInfoEvent. Temperature is converted to the user's unit before packing. Any exception is
 * reported instead of thrown, because an exception escaping a TimerTask would stop its Timer
 * thread and every later run.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import java.util.TimerTask;

import app.core2.ThLogger;
import app.core2.CrashReporter;
import app.tasks.DispatchTask;
import app.values.TripleHolder;
import app.values.BatteryInfoEvent;
import app.util.AppInstallUtils;

public final class BatteryInfoTask extends TimerTask {
    public final BatteryChargeMonitor monitor;

    public BatteryInfoTask(BatteryChargeMonitor battery) {
        super();
        this.monitor = battery;
    }

    @Override
    public final void run() {
        BatteryChargeMonitor chargeMonitor = this.monitor;
        TripleHolder triMutValue;
        try {
            BatteryManager batteryManager = chargeMonitor.batteryManager;
            Context context = chargeMonitor.context;
            int current = batteryManager.getIntProperty(2);
            float currentValue;
            // Readings of 10000 and above are scaled down by 1000
            if (Math.abs(current) < 10000) {
                // Example: a reading of 250000 becomes 250.0, while a reading of 850 stays 850.
                currentValue = current;
            } else {
                currentValue = current / 1000.0f;
            }
            Intent batteryIntent = chargeMonitor.getBatteryIntent();
            if (batteryIntent != null) {
                int voltage = batteryIntent.getIntExtra("voltage", -1);
                int temperature = batteryIntent.getIntExtra("temperature", -1);
                int unit = AppInstallUtils.getTemperatureUnit(context);
                float temperatureValue = -1.0f;
                // The intent gives tenths of a degree Celsius, and a missing or non-positive
                // reading leaves the value at -1. Example: 305 becomes 30.5 when the unit is 1,
                // and 86.9 otherwise.
                if (temperature > 0) {
                    float temperatureC = ((float) temperature) / 10.0f;
                    if (unit == 1) {
                        temperatureValue = temperatureC;
                    } else {
                        temperatureValue = (temperatureC * 1.8f) + 32.0f;
                    }
                }
                triMutValue = new TripleHolder(currentValue, temperatureValue, voltage);

                // The same holder object goes to the main-thread task here and to the event posted
                // below.
                chargeMonitor.mainHandler.post(new DispatchTask(9, this, triMutValue));

                SharedPreferences preferences = context.getSharedPreferences("battery_info", 0);
                // Raw readings are logged only when log_monitor_info is set in the "battery_info"
                // preferences.
                boolean log = preferences != null && preferences.getBoolean("log_monitor_info", false);
                if (log) {
                    ThLogger logger = BatteryChargeMonitor.logger;
                    logger.logDebugText("currentNow = " + current);
                    logger.logDebugText("voltage = " + voltage);
                    logger.logDebugText("temperature = " + temperature);
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new BatteryInfoEvent(triMutValue));
            }
        } catch (Exception e) {
            CrashReporter.getInstance().reportException(new RuntimeException(
                    "mBatteryInfoTimer: " + e));
        }

    }
}
