package com.alsato.boost.batteryinfo.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import alsato.antivirus.boost.applock.R;

/**
 * Prints the value of the entity being pressed.
 */
public final class BatteryInfoMarkerView extends MarkerView {

    public Entry associatedEntry;

    public final TextView valueText;

    public UnitProvider delegate;

    public BatteryInfoMarkerView(Context context) {
        super(context, R.layout.view_battery_info_marker);

        valueText = findViewById(R.id.tv_value);
    }

    /**
     * Keeps the entry for positioning in getOffsetForDrawingAtPoint and formats its value to one decimal place, e.g. 4.25
     * shows as "4.3" or "4.3 V".
     */
    @Override
    public final void refreshContent(Entry e, Highlight highlight) {
        associatedEntry = e;
        float value = e.getY();

        // Show the value, with the delegate's unit when there is one.
        if (delegate != null) {
            String unit = delegate.getUnitString();
            valueText.setText(String.format("%.1f %s", value, unit));
        } else {
            valueText.setText(String.format("%.1f", value));
        }
        super.refreshContent(e, highlight);
    }

    /**
     * Places the marker left of the entry, above it for the maximum and below it for the minimum.
     */
    @Override
    public final MPPointF getOffsetForDrawingAtPoint(float xpos, float ypos) {
        if (delegate == null) {
            return super.getOffsetForDrawingAtPoint(xpos, ypos);
        }
        // A negative offset of the marker's width puts its right edge at the entry.
        float offsetX = -getWidth();
        // The delegate is cast to the chart container, so any other UnitProvider set here throws
        // ClassCastException.
        BatteryInfoChartContainerView container = (BatteryInfoChartContainerView) delegate;
        float value = getAssociatedEntry().getY();
        float maxValue = container.lineChart.getLineData().getDataSetByIndex(0).getYMax();
        float minValue = container.lineChart.getLineData().getDataSetByIndex(0).getYMin();
        float offsetY;
        // Only the highest and lowest values of the first data set may carry this marker; any
        // other value throws.
        if (value == maxValue) {
            // Shifting up by the full height puts the marker above the maximum; zero leaves it
            // below the minimum.
            offsetY = -getHeight();
        } else {
            if (value != minValue) {
                throw new IllegalArgumentException("the marker view doesn't represent maximum nor minimum" + value);
            }
            offsetY = 0.0F;
        }
        // Writes into the shared offset object that the base class uses, then lets it compute the
        // final position.
        MPPointF offset = getOffset();
        offset.x = offsetX;
        offset.y = offsetY;
        return super.getOffsetForDrawingAtPoint(xpos, ypos);
    }

    public Entry getAssociatedEntry() {
        return associatedEntry;
    }

    /**
     * Sets marker delegate.
     */
    public void setDelegate(UnitProvider delegate) {
        this.delegate = delegate;
    }

    /**
     * Abstraction layer to access unit info
     */
    public interface UnitProvider {

        /**
         * Gets unit string.
         */
        String getUnitString();
    }
}
