/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/**
 * Maps chart values to pixels and back through one matrix.
 */
public class Transformer {
    /** Value to pixel mapping; the identity until a chart sets it. */
    public final Matrix valueToPixel = new Matrix();

    /**
     * Maps pairs of values (x0, y0, x1, y1, ...) to pixels, in place.
     */
    public void pointValuesToPixel(float[] pts) {
        // One matrix only; MPAndroidChart also applies zoom and offset.
        valueToPixel.mapPoints(pts);
    }

    /**
     * The chart values under a pixel; the caller gives the point back with
     * MPPointD.recycleInstance.
     */
    public MPPointD getValuesByTouchPoint(float x, float y) {
        float[] pts = {x, y};
        Matrix pixelToValue = new Matrix();
        valueToPixel.invert(pixelToValue);
        pixelToValue.mapPoints(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }
}
