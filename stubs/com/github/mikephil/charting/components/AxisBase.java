/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis with an optional fixed minimum and maximum.
 */
public abstract class AxisBase extends ComponentBase {
    protected boolean mDrawGridLines = true;
    public boolean mCustomAxisMin;
    public boolean mCustomAxisMax;
    public float mAxisMinimum;
    public float mAxisMaximum;
    public float mAxisRange;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
        mAxisRange = Math.abs(max - mAxisMinimum);
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
        mAxisRange = Math.abs(mAxisMaximum - min);
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    protected ValueFormatter mAxisValueFormatter;

    public void setValueFormatter(ValueFormatter f) {
        mAxisValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }
}
