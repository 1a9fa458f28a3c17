/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.data;

/**
 * One bar; a stacked bar also keeps its segment values, and its y is their sum.
 */
public class BarEntry extends Entry {
    private final float[] mYVals;
    private final float mNegativeSum;

    /**
     * For example values {3, -2, 4} give y 5 and a negative sum of 2.
     */
    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.mYVals = vals;
        float negative = 0f;
        for (float value : vals) {
            if (value < 0f) {
                negative += -value;
            }
        }
        this.mNegativeSum = negative;
    }

    private static float sum(float[] vals) {
        float total = 0f;
        for (float value : vals) {
            total += value;
        }
        return total;
    }

    public float[] getYVals() {
        return mYVals;
    }

    /**
     * The sum of the negative segment values, as a positive number.
     */
    public float getNegativeSum() {
        return mNegativeSum;
    }
}
