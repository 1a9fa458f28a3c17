/*
 * Drives a line chart of download and upload speeds that scrolls to the newest sample. The
 * constructor turns off the chart's touch, axes, legend and description, and creates a download
 * data set at index 0 and an upload data set at index 1. Each add method maps a speed onto a
 * stepped vertical scale, appends it at the next x position and refreshes the chart. Both sets
 * share maxSpeed and scale, which double when a sample exceeds the current maximum.
 */
package app.netspeed.chart;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class NetworkSpeedChartController {

    public final Context context;
    public final LineChart chart;
    public LineData data;
    /**
     * 左Y轴
     */
    public YAxis leftAxis;
    /**
     * 下载数据集
     */
    public ILineDataSet downloadSet;
    /**
     * 上传数据集
     */
    public ILineDataSet uploadSet;

    /**
     * scale multiplies every step boundary and doubles along with maxSpeed, so the steps span 0 to
     * 100*scale while the axis tops out at maxSpeed.
     */
    public int scale = 1;
    public float maxSpeed = 100;
    /**
     * These are the boundaries of the vertical scale; each gap gets an equal share of the height,
     * so low speeds are spread wider than high ones.
     */
    public final ArrayList<Integer> steps = new ArrayList<>(Arrays.asList(0, 5, 10, 15, 20, 30, 50, 75, 100));

    public NetworkSpeedChartController(Context context, LineChart chart) {
        this.context = context;
        this.chart = chart;

        // get chart data and settings
        LineData data = new LineData();
        chart.setData(data);
        chart.setTouchEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.getLegend().setEnabled(false);

        // 左边标尺的最大值、最小值等
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMaximum(maxSpeed);

        float minValue = 0F;
        leftAxis.setAxisMinimum(minValue);

        // 右边标尺
        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setDrawGridLines(false);

        // x轴
        chart.getXAxis().setEnabled(false);
        chart.setMinOffset(0f);

        // set data
        this.leftAxis = chart.getAxisLeft();
        this.data = chart.getData();

        // The chart was just given an empty LineData, so both lookups find nothing and both sets
        // are created here.
        this.downloadSet = this.data.getDataSetByIndex(0);
        if (this.downloadSet == null) {
            this.downloadSet = createDataSet(1);
            this.data.addDataSet(this.downloadSet);
        }

        this.uploadSet = this.data.getDataSetByIndex(1);
        if (this.uploadSet == null) {
            this.uploadSet = createDataSet(2);
            this.data.addDataSet(this.uploadSet);
        }

    }

    // 构造下载与上传的线
    public LineDataSet createDataSet(int type) {
        LineDataSet dataSet = new LineDataSet(null, "Dynamic LineData");
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT); // y左还是y右轴切换显示
        int color = Color.rgb(51, 181, 229);
        dataSet.setColor(color);
        // Types other than 1 and 2 keep the default color set just above.
        switch (type) {
            case 1:
                color = context.getColor(R.color.network_speed_download_chart);
                dataSet.setColor(color);
                break;
            case 2:
                color = context.getColor(R.color.network_speed_upload_chart);
                dataSet.setColor(color);
                break;
        }

        dataSet.setDrawCircles(false);
        dataSet.setLineWidth(2f);
        dataSet.setDrawValues(false);
        return dataSet;
    }

    /**
     * 更新图表设置
     */
    public void refreshChart() {
        data.notifyDataChanged();

        chart.notifyDataSetChanged();
        final float kLineCount = 30f;
        // 最小可见范围为0，缩放比例不设下限: at most kLineCount samples are visible at once
        chart.setVisibleXRange(0f, kLineCount);
        // Before the chart has its size the move waits until it is laid out.
        chart.moveViewToX(data.getXMax());

    }

    public void addDownloadSample(float speed) {
        // There is only one doubling per sample: with maxSpeed 100, a speed of 500 raises it to
        // 200, and toChartValue then returns 200 for that speed. Points already plotted keep the
        // values they got under the old scale.
        if (speed > maxSpeed) {
            maxSpeed *= 2;
            leftAxis.setAxisMaximum(maxSpeed);
            scale *= 2;
        }
        // x is the set's own entry count, so each set numbers its points 0, 1, 2 and so on
        // independently.
        downloadSet.addEntry(new Entry(downloadSet.getEntryCount(), toChartValue(speed)));
        refreshChart();
    }

    public void addUploadSample(float speed) {
        if (speed > maxSpeed) {
            maxSpeed *= 2;
            leftAxis.setAxisMaximum(maxSpeed);
            scale *= 2;
        }
        uploadSet.addEntry(new Entry(uploadSet.getEntryCount(), toChartValue(speed)));
        refreshChart();
    }

    public float toChartValue(float speed) {
        if (speed == 0) {
            return 0;
        }
        // Finds the gap that holds the speed and interpolates inside it, with each gap maxSpeed/9
        // high. For example, with scale 1 and maxSpeed 100, a speed of 12 falls in 10..15 (i = 2)
        // and maps to 2*11.11 + 2*11.11/5 ≈ 26.67. The last gap ends at 8/9 of maxSpeed.
        for (int i = 0; i < steps.size() - 1; i++) {
            if (speed >= steps.get(i) * scale && speed <= steps.get(i + 1) * scale) {
                float lengthBetweenSteps = (steps.get(i + 1) - steps.get(i)) * scale;
                float lengthFromFirstStep = speed - steps.get(i) * scale;
                float itemLength = maxSpeed / steps.size();
                return i * itemLength + lengthFromFirstStep * itemLength / lengthBetweenSteps;
            }
        }
        // Speeds above 100*scale fall through to the full axis height.
        return maxSpeed;
    }
}
