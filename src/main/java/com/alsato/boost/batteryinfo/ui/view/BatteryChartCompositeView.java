/*
 * Builds a chart card from a layout plus one tab per time-span label. It keeps the tab selection,
 * the average text and the chart in step with the chartMode and content fields of its
 * BatteryInfoChartContainerView. Selecting a tab sets chartMode, re-marks the tabs and calls
 * refreshChart, which takes the matching history list and average from the BatteryAverageTracker
 * singleton. The owner sets texts and units through the setters; setLineChartContent only stores
 * the value, so refreshChart must run afterwards for the chart to show it.
 */
package com.alsato.boost.batteryinfo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.battery.BatteryAverageTracker;
import app.battery.chart.BatteryChartLabels;
import app.values.TripleHolder;

/**
 * A chart card of the battery info screen: a subject, the real-time value on the left, the average
 * over the selected time span on the right, tabs for the time span (one minute, one hour,
 * twenty-four hours) and the chart of the history.
 */
public class BatteryChartCompositeView extends LinearLayout {
    public final TextView subjectText;
    public final TextView leftTitleText;
    public final TextView leftValueText;
    public final TextView leftUnitText;
    public final TextView rightTitleText;
    public final TextView rightValueText;
    public final TextView rightUnitText;
    public final LinearLayout timeSpansLayout;
    public final BatteryInfoChartContainerView chartContainer;
    public final BatteryChartLabels timeSpanLabels;
    /**
     * Filled in label order, so a tab's index in this list equals the chartMode it selects.
     */
    public final List<TextView> timeSpanTabs = new ArrayList<>();

    public BatteryChartCompositeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_battery_chart_composite, this);
        subjectText = findViewById(R.id.tv_subject);
        leftTitleText = findViewById(R.id.tv_left_title);
        leftValueText = findViewById(R.id.tv_left_value);
        leftUnitText = findViewById(R.id.tv_left_unit);
        rightTitleText = findViewById(R.id.tv_right_title);
        rightValueText = findViewById(R.id.tv_right_value);
        rightUnitText = findViewById(R.id.tv_right_unit);
        timeSpansLayout = findViewById(R.id.ll_time_spans);
        chartContainer = findViewById(R.id.v_chart_container);

        timeSpanLabels = new BatteryChartLabels(this);
        for (int i = 0; i < timeSpanLabels.size(); i++) {
            // The lambda needs an effectively final copy of i, so each tab keeps its own index.
            final int mode = i;
            TextView tab = new TextView(context);
            tab.setText(timeSpanLabels.get(i));
            tab.setOnClickListener(view -> selectTimeSpan(mode));
            // Width 0 with weight 1 splits the row equally among the tabs.
            timeSpansLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            timeSpanTabs.add(tab);
        }
        // Marks the tab of the container's current chartMode, which is 0 for a fresh container.
        updateTabs();
    }

    public void setSubject(String subject) {
        subjectText.setText(subject);
    }

    public void setLeftTitle(String title) {
        leftTitleText.setText(title);
    }

    public void setRightTitle(String title) {
        rightTitleText.setText(title);
    }

    /**
     * The left unit is also the unit the chart's markers show.
     */
    public void setLeftUnit(String unit) {
        leftUnitText.setText(unit);
        chartContainer.unit = unit;
    }

    public void setRightUnit(String unit) {
        rightUnitText.setText(unit);
    }

    public void setLeftValue(String value) {
        leftValueText.setText(value);
    }

    /**
     * 0 charts the current, 1 the temperature.
     */
    public void setLineChartContent(int content) {
        chartContainer.content = content;
    }

    /**
     * 0 the last minute, 1 the last hour, 2 the last 24 hours.
     */
    public final void selectTimeSpan(int mode) {
        chartContainer.chartMode = mode;
        updateTabs();
        refreshChart();
    }

    public final void updateTabs() {
        for (int i = 0; i < timeSpanTabs.size(); i++) {
            timeSpanTabs.get(i).setSelected(i == chartContainer.chartMode);
        }
    }

    /**
     * Shows the history kept for the selected time span and its average; "--" while there is no
     * reading yet.
     */
    public void refreshChart() {
        BatteryAverageTracker tracker = BatteryAverageTracker.getInstance();
        // Any content other than 0 is read as temperature here.
        boolean current = chartContainer.content == 0;
        List<TripleHolder> samples;
        float average;
        switch (chartContainer.chartMode) {
            case 1:
                samples = tracker.mAverageArrayB;
                average = current ? tracker.mAverageCurrentB : tracker.mAverageTempB;
                break;
            case 2:
                samples = tracker.mAverageArrayC;
                average = current ? tracker.mAverageCurrentC : tracker.mAverageTempC;
                break;
            // Mode 0, and any mode other than 1 or 2, falls back to the one-minute history.
            default:
                samples = tracker.mAverageArrayA;
                average = current ? tracker.mAverageCurrentA : tracker.mAverageTempA;
                break;
        }
        // Locale.US keeps a dot as the decimal separator, so an average of 36.27 shows as "36.3"
        // on every device.
        rightValueText.setText(samples.isEmpty() ? "--" : String.format(Locale.US, "%.1f", average));
        // A copy of the tracker's list is passed, so the chart works on a snapshot of the readings
        // taken so far.
        chartContainer.setSamples(new ArrayList<>(samples));
    }
}
