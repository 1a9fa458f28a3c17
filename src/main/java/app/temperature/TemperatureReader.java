package app.temperature;

import android.annotation.SuppressLint;
import android.content.Context;

import app.core2.ThLogger;

/**
 * Shared state for reading the device temperature: the candidate sensor files (values in
 * millidegrees Celsius), the file found to work, and whether reading the files has failed, after
 * which the battery temperature is used instead. The reading itself is done by the device status
 * screen.
 */
public final class TemperatureReader {
    /**
     * Sensor values are in millidegrees: a file holding 42500 reads as 42.5 °C.
     */
    public static final ThLogger logger = new ThLogger(TemperatureReader.class.getSimpleName());

    /**
     * Thermal sensor files tried in this order; the first one holding a plausible value is kept.
     */
    public static final String[] TEMPERATURE_FILE_PATHS = {
            "/sys/class/thermal/thermal_zone0/temp",
            "/sys/devices/virtual/thermal/thermal_zone0/temp",
            "/sys/class/thermal/thermal_zone1/temp",
            "/sys/devices/virtual/thermal/thermal_zone1/temp",
            "/sys/class/hwmon/hwmon0/device/temp1_input",
            "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature"
    };

    /**
     * The lint warning does not apply: the instance keeps only the application context, not an
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile TemperatureReader instance;
    /**
     * The sensor file that gave a plausible value, or null while none has been found.
     */
    public static String temperatureFilePath;
    /**
     * Set once no sensor file could be read; the files are not tried again.
     */
    public static volatile boolean readFailed = false;

    public final Context context;

    /**
     * Any context may be passed; only its application context is stored.
     */
    public TemperatureReader(Context context) {
        // The application context is kept, so the shared instance does not hold an activity.
        this.context = context.getApplicationContext();
    }
}
