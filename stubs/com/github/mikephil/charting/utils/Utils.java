/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.utils;

/**
 * Number helpers for axis labels.
 */
public abstract class Utils {

    /**
     * Rounds to one significant digit, e.g. 0.0347 gives 0.03 and 27 gives 30; 0, NaN and
     * infinity give 0.
     */
    public static float roundToNextSignificant(double number) {
        if (number == 0.0 || Double.isNaN(number) || Double.isInfinite(number)) {
            return 0f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(Math.abs(number))));
        return (float) (Math.round(number / magnitude) * magnitude);
    }
}
