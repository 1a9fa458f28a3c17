/*
 * Checks whether a list of sensors has one of a given type; a null or empty list gives false.
 */
package app.device;

import android.hardware.Sensor;

import java.util.List;

import app.core2.ThLogger;

public final class SensorUtils {
    public static final int SENSOR_TYPE_UNKNOWN = 0;

    static {
        String defaultTag = ThLogger.defaultTag;
    }

    public static boolean hasSensorOfType(int sensorType, List<Sensor> sensors) {
        if (sensors == null || sensors.isEmpty()) {
            return false;
        }

        // Returns on the first match, so duplicates of a type don't matter.
        for (Sensor sensor : sensors) {
            if (sensor.getType() == sensorType) {
                return true;
            }
        }

        return false;
    }
}
