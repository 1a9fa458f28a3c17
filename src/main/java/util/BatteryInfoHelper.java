/*
 * Takes a one-off snapshot of the battery state into a BatteryInfo holder. It reads the sticky
 * ACTION_BATTERY_CHANGED intent, maps the health and status codes to localized strings and
 * converts the temperature from tenths of a degree. It also reads the rated capacity from the
 * framework's power profile, and that capacity feeds the estimated remaining charge.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import alsato.antivirus.boost.applock.R;

import app.core2.ThLogger;

import app.core.NoOpReceiver;

public final class BatteryInfoHelper {
    static {
        ThLogger.forClass(BatteryInfoHelper.class);
    }

    public static BatteryInfo getBatteryInfo(Context context) {
        double capacity;
        BatteryInfo batteryInfo = new BatteryInfo();
        NoOpReceiver receiver = new NoOpReceiver();
        // Registering for a sticky broadcast returns its last intent right away, so the receiver
        // is unregistered at once; null means no battery broadcast is available.
        Intent batteryIntent = context.registerReceiver(receiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        context.unregisterReceiver(receiver);
        if (batteryIntent == null) {
            return null;
        }
        int health = batteryIntent.getIntExtra("health", -1);
        // The codes follow BatteryManager's health constants: 2 good, 3 overheat, 4 dead, 5 over
        // voltage, 6 unspecified failure, 7 cold and 1 unknown. Any other code leaves health null.
        switch (health) {
            case 2:
                batteryInfo.health = context.getString(R.string.good);
                break;
            case 3:
                batteryInfo.health = context.getString(R.string.overheat);
                break;
            case 4:
                batteryInfo.health = context.getString(R.string.dead);
                break;
            case 5:
                batteryInfo.health = context.getString(R.string.over_voltage);
                break;
            case 6:
                batteryInfo.health = context.getString(R.string.unspecified);
                break;
            case 7:
                batteryInfo.health = context.getString(R.string.cold);
                break;
            default:
                switch (health) {
                    default:
                        break;
                    case 1:
                        batteryInfo.health = context.getString(R.string.unknown);
                        break;
                }
        }
        int level = batteryIntent.getIntExtra("level", -1);
        int scale = batteryIntent.getIntExtra("scale", -1);
        try {
            // PowerProfile is a hidden framework class, reached via reflection
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(context);
            // Any reflection failure, such as the class or method being unavailable, falls back to
            // a capacity of 0.
            capacity = ((Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getBatteryCapacity", new Class[0]).invoke(powerProfile, new Object[0])).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            capacity = 0.0d;
        }
        batteryInfo.capacity = (int) capacity;
        // Estimated remaining charge in the capacity's unit, using integer steps: level 45 of
        // scale 100 with capacity 3000 gives 45 * 3000 / 100 = 1350. A capacity of 0 makes this 0.
        batteryInfo.levelPercent = ((level * 100) / scale) * batteryInfo.capacity / 100;
        batteryInfo.voltage = batteryIntent.getIntExtra("voltage", -1);
        int temperature = batteryIntent.getIntExtra("temperature", -1);
        batteryInfo.temperature = temperature;
        // The temperature arrives in tenths of a degree Celsius, so 312 becomes 31; the -1 default
        // for a missing extra is kept unchanged.
        if (temperature >= 0) {
            batteryInfo.temperature = temperature / 10;
        }
        batteryInfo.technology = batteryIntent.getStringExtra("technology");
        int status = batteryIntent.getIntExtra("status", -1);
        // The status codes follow BatteryManager: 1 unknown, 2 charging, 3 discharging, 4 not
        // charging and 5 full. Other codes leave status null.
        if (status == 1) {
            batteryInfo.status = context.getString(R.string.unknown);
        } else if (status == 2) {
            batteryInfo.status = context.getString(R.string.charging);
        } else if (status == 3) {
            batteryInfo.status = context.getString(R.string.discharging);
        } else if (status == 4) {
            batteryInfo.status = context.getString(R.string.not_charging);
        } else if (status == 5) {
            batteryInfo.status = context.getString(R.string.full);
        }
        // Full (5) is grouped with charging (2); every other status, including unknown, reports
        // not charging.
        if (status == 2 || status == 5) {
            batteryInfo.chargeState = context.getString(R.string.charging);
        } else {
            batteryInfo.chargeState = context.getString(R.string.not_charging);
        }
        return batteryInfo;
    }

    public static final class BatteryInfo {
        public String chargeState;
        public int capacity;
        public int levelPercent;
        public String health;
        public String technology;
        public int temperature;
        public String status;
        public int voltage;
    }
}
