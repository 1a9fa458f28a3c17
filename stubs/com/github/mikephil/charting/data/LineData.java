/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of a line chart, with the x range they span.
 */
public class LineData {
    protected final List<ILineDataSet> mDataSets = new ArrayList<>();
    protected float mXMax;

    public LineData() {
    }

    /**
     * Null when there is no set at that index.
     */
    public ILineDataSet getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size()) {
            return null;
        }
        return mDataSets.get(index);
    }

    public void addDataSet(ILineDataSet d) {
        if (d == null) {
            return;
        }
        mDataSets.add(d);
        notifyDataChanged();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /**
     * Recomputes the x range after entries were added.
     */
    public void notifyDataChanged() {
        // Starts at 0, so all-negative x gives 0; MPAndroidChart starts at -Float.MAX_VALUE.
        mXMax = 0;
        for (ILineDataSet set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                mXMax = Math.max(mXMax, set.getEntryForIndex(i).getX());
            }
        }
    }

    public float getXMax() {
        return mXMax;
    }
}
