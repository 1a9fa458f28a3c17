/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * The content area of a chart and its zoom and scroll matrix.
 */
public class ViewPortHandler {
    /**
     * Stays empty here; MPAndroidChart sets it from the chart's size.
     */
    protected final RectF mContentRect = new RectF();
    protected final Matrix mMatrixTouch = new Matrix();

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    /**
     * True while there is no vertical zoom (the touch matrix scales y by 1 or less).
     */
    public boolean isFullyZoomedOutY() {
        float[] values = new float[9];
        mMatrixTouch.getValues(values);
        return values[Matrix.MSCALE_Y] <= 1f;
    }

    /**
     * Scrolls so that the pixel point (transformedPts[0], transformedPts[1]) is in the middle of
     * the content area, then redraws the view.
     */
    public void centerViewPort(float[] transformedPts, View view) {
        mMatrixTouch.postTranslate(mContentRect.centerX() - transformedPts[0],
                mContentRect.centerY() - transformedPts[1]);
        view.invalidate();
    }
}
