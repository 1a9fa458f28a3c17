/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line chart view. This stand-in draws each data set as a polyline over the visible x window,
 * scaled to the left axis's range; touch, zoom, grid and labels are not drawn.
 */
public class LineChart extends View {
    private LineData mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean drawGridBackground = true;
    private float minOffset = 15f;
    private float visibleXRangeMinimum = 0f;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowestVisibleX = 0f;

    public LineChart(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * Only stored: this view handles no touch, so dragging and zooming never happen whatever these
     * flags say, unlike MPAndroidChart.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    /**
     * The data changed: the x range is recomputed and the chart redrawn.
     */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        postInvalidate();
    }

    /**
     * The smallest and largest x span shown at once.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRangeMinimum = minXRange;
        visibleXRangeMaximum = maxXRange;
        postInvalidate();
    }

    /**
     * Scrolls so that xValue is the left edge, as far as the data reaches.
     */
    public void moveViewToX(float xValue) {
        lowestVisibleX = xValue;
        postInvalidate();
    }

    public float getLowestVisibleX() {
        float xMax = mData == null ? 0 : mData.getXMax();
        float span = Math.min(visibleXRangeMaximum, Math.max(xMax, visibleXRangeMinimum));
        return Math.max(0, Math.min(lowestVisibleX, xMax - span));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float xMax = mData.getXMax();
        float span = Math.min(visibleXRangeMaximum, Math.max(xMax, visibleXRangeMinimum));
        if (span <= 0) {
            span = 1;
        }
        float left = getLowestVisibleX();
        // The left axis's minimum and maximum stay 0 unless set, so without setAxisMinimum and
        // setAxisMaximum the range falls back to 1 and values plot unscaled, whereas
        // MPAndroidChart derives an unset axis range from the data; every set is scaled to the
        // left axis here, even one bound to the right.
        float yMin = axisLeft.getAxisMinimum();
        float yRange = axisLeft.getAxisMaximum() - yMin;
        if (yRange <= 0) {
            yRange = 1;
        }
        // minOffset is used as pixels here, while MPAndroidChart treats it as dp.
        float width = getWidth() - 2 * minOffset;
        float height = getHeight() - 2 * minOffset;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isVisible() || set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            boolean first = true;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < left || e.getX() > left + span) {
                    continue;
                }
                float px = minOffset + (e.getX() - left) / span * width;
                float py = minOffset + height - (e.getY() - yMin) / yRange * height;
                if (first) {
                    path.moveTo(px, py);
                    first = false;
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, linePaint);
        }
    }

    private MarkerView mMarker;
    private Highlight[] mIndicesToHighlight;

    public LineData getLineData() {
        return mData;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    /**
     * Null or empty clears the highlights.
     */
    public void highlightValues(Highlight[] highs) {
        // Highlights and the marker are only stored; onDraw never draws them, whereas
        // MPAndroidChart draws the marker at each highlighted value.
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }
}
