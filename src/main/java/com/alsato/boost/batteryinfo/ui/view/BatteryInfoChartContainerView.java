package com.alsato.boost.batteryinfo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

import app.battery.chart.BatteryChartAxisFormatter;
import app.values.TripleHolder;

/**
 * The line chart of one battery value (current or temperature) over the selected time span. The
 * newest reading is at the right end; the highest and the lowest value carry a marker with the
 * value and its unit.
 */
public class BatteryInfoChartContainerView extends FrameLayout implements BatteryInfoMarkerView.UnitProvider {
    /**
     * The time span shown: 0 the last minute, 1 the last hour, 2 the last 24 hours.
     */
    public int chartMode = 0;
    /**
     * The value charted: 0 the current, 1 the temperature.
     */
    public int content = 0;
    /**
     * Set through setLeftUnit of the chart card; the markers read it through getUnitString.
     */
    public String unit = "";
    public final LineChart lineChart;
    public final BatteryInfoMarkerView markerView;

    public BatteryInfoChartContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        lineChart = new LineChart(context);
        addView(lineChart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // No touch, so highlights come only from setSamples and the chart cannot be dragged or
        // zoomed.
        lineChart.setTouchEnabled(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setValueFormatter(new BatteryChartAxisFormatter(this));
        markerView = new BatteryInfoMarkerView(context);
        markerView.setDelegate(this);
        lineChart.setMarker(markerView);
    }

    /**
     * Charts the readings, oldest first: a full span has 61 points (one a second or one a minute)
     * or 25 (one an hour), and fewer readings fill the right part of the span.
     */
    public final void setSamples(List<TripleHolder> samples) {
        // Example: with 61 points and 10 samples, start is 51 and the samples sit at x 51 to 60.
        // More samples than points give a negative start, and the oldest of them lie left of the
        // axis minimum.
        int count = chartMode == 2 ? 25 : 61;
        int start = count - samples.size();
        ArrayList<Entry> entries = new ArrayList<>();
        Entry maxEntry = null;
        Entry minEntry = null;
        for (int i = 0; i < samples.size(); i++) {
            TripleHolder sample = samples.get(i);
            Entry entry = new Entry(start + i, content == 0 ? sample.first : sample.second);
            entries.add(entry);
            // Strict comparisons keep the oldest entry when values tie.
            if (maxEntry == null || entry.getY() > maxEntry.getY()) {
                maxEntry = entry;
            }
            if (minEntry == null || entry.getY() < minEntry.getY()) {
                minEntry = entry;
            }
        }
        LineDataSet dataSet = new LineDataSet(entries, content == 0 ? "current" : "temperature");
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        LineData data = new LineData();
        data.addDataSet(dataSet);
        // A fixed x range keeps the span's width constant while the history is still short.
        lineChart.getXAxis().setAxisMinimum(0f);
        lineChart.getXAxis().setAxisMaximum(count - 1);
        if (maxEntry != null) {
            // A tenth of the range (at least 1) is left free above and below the line.
            float margin = Math.max(1f, (maxEntry.getY() - minEntry.getY()) / 10f);
            lineChart.getAxisLeft().setAxisMinimum(minEntry.getY() - margin);
            lineChart.getAxisLeft().setAxisMaximum(maxEntry.getY() + margin);
        }
        lineChart.setData(data);
        // With no sample the left axis keeps the limits set by the previous call.
        if (maxEntry == null) {
            lineChart.highlightValues(null);
        } else {
            // Both highlights point into data set 0, the only one; with a single sample they mark
            // the same entry.
            lineChart.highlightValues(new Highlight[]{
                    new Highlight(maxEntry.getX(), maxEntry.getY(), 0),
                    new Highlight(minEntry.getX(), minEntry.getY(), 0)});
        }
        lineChart.invalidate();
    }

    @Override
    public String getUnitString() {
        return unit;
    }
}
