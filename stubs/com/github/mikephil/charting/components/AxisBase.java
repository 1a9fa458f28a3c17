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
    /** Label positions an axis renderer computed; only the first mEntryCount are valid. */
    public float[] mEntries = new float[]{};
    public int mEntryCount;
    /** Decimal places of the labels. */
    public int mDecimals;
    protected int mLabelCount = 6;
    protected boolean mGranularityEnabled;
    protected float mGranularity = 1f;
    protected boolean mForceLabels;

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isGranularityEnabled() {
        return mGranularityEnabled;
    }

    /** The smallest step between labels while granularity is enabled. */
    public float getGranularity() {
        return mGranularity;
    }

    /** True when exactly getLabelCount() evenly spaced labels are wanted. */
    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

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
