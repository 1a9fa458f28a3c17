/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A view drawn at a highlighted value, built from a layout. Subclasses fill it in
 * refreshContent and may move it with the offset (not drawn by this stand-in).
 */
public class MarkerView extends RelativeLayout {
    private final MPPointF mOffset = new MPPointF();
    private final MPPointF mOffset2 = new MPPointF();

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /**
     * The offset set by the marker; changes made to the returned point apply to the marker.
     */
    public MPPointF getOffset() {
        return mOffset;
    }

    public void refreshContent(Entry e, Highlight highlight) {
    }

    /**
     * Where to draw the marker relative to the point: the marker's offset.
     */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Copied unchanged; MPAndroidChart also shifts it to keep the marker inside the chart.
        mOffset2.x = mOffset.x;
        mOffset2.y = mOffset.y;
        return mOffset2;
    }
}
