/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * The bars of a bar chart.
 */
public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);
}
