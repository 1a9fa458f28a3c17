/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.components;

/**
 * A vertical axis; a data set is plotted against the left or the right one.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;

    public YAxis(AxisDependency position) {
        this.axisDependency = position;
    }
}
