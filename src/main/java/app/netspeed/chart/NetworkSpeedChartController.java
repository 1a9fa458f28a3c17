package app.netspeed.chart;

import ad.i_2;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import ed.e_2;

import alsato.antivirus.boost.applock.R;

import id.f_2;
import id.h_2;

import java.util.ArrayList;
import java.util.Arrays;

import zc.j_2;

public final class NetworkSpeedChartController {

    public final Context context;
    public final LineChart chart;
    public i_2 data;
    /**
     * 左Y轴
     */
    public j_2 leftAxis;
    /**
     * 下载数据集
     */
    public e_2 downloadSet;
    /**
     * 上传数据集
     */
    public e_2 uploadSet;

    public int scale = 1;
    public float maxSpeed = 100;
    /**
     * Breakpoints of the non-linear Y scale. Each gap between breakpoints gets an equal share of
     * the axis height, and the breakpoints are multiplied by scale.
     */
    public final ArrayList<Integer> steps = new ArrayList<>(Arrays.asList(0, 5, 10, 15, 20, 30, 50, 75, 100));

    public NetworkSpeedChartController(Context context, LineChart chart) {
        this.context = context;
        this.chart = chart;

        // get chart data and settings
        i_2 data = new i_2();
        chart.setData(data);
        chart.setTouchEnabled(false);
        chart.getDescription().a = false;
        chart.setDrawGridBackground(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.getLegend().a = false;

        // 左边标尺的最大值、最小值等
        j_2 leftAxis = chart.getAxisLeft();
        leftAxis.a = false;
        leftAxis.t = false;
        leftAxis.e(maxSpeed);

        leftAxis.A = true;
        float minValue = 0F;
        leftAxis.D = minValue;
        leftAxis.E = Math.abs(leftAxis.C - minValue);

        // 右边标尺
        chart.getAxisRight().a = false;
        chart.getAxisRight().t = false;

        // x轴
        chart.getXAxis().a = false;
        chart.setMinOffset(0f);

        // set data
        this.leftAxis = chart.getAxisLeft();
        this.data = chart.getData();

        // Index 0 is always the download set and index 1 the upload set; an existing set is reused
        // so it is not added twice.
        this.downloadSet = (e_2) this.data.c(0);
        if (this.downloadSet == null) {
            this.downloadSet = createDataSet(1);
            this.data.b(this.downloadSet);
            this.data.i.add(this.downloadSet);
        }

        this.uploadSet = (e_2) this.data.c(1);
        if (this.uploadSet == null) {
            this.uploadSet = createDataSet(2);
            this.data.b(this.uploadSet);
            this.data.i.add(this.uploadSet);
        }

    }

    // 构造下载与上传的线
    public ad.j_2 createDataSet(int type) {
        ad.j_2 dataSet = new ad.j_2(null, "Dynamic LineData");
        dataSet.C = 3;
        dataSet.d = j_2.a_2.LEFT; // y左还是y右轴切换显示
        final int defaultColor = id.a_2.a;
        int color = Color.rgb(51, 181, 229);
        dataSet.l0(color);
        switch (type) {
            case 1:
                color = context.getColor(R.color.network_speed_download_chart);
                dataSet.l0(color);
                break;
            case 2:
                color = context.getColor(R.color.network_speed_upload_chart);
                dataSet.l0(color);
                break;
        }

        dataSet.J = false;
        dataSet.q0(2f);
        dataSet.j = false;
        return dataSet;
    }

    /**
     * 更新图表设置
     */
    public void refreshChart() {
        data.a();

        chart.k();
        final float kLineCount = 30f;
        // 最小可见范围为0，缩放比例不设下限
        final float newScaleX = chart.k.E / 0f;
        final float newScaleY = chart.k.E / kLineCount;
        final h_2 scale = chart.t;
        scale.g = newScaleX < 1f ? 1f : newScaleX;
        scale.h = newScaleY == 0f ? Float.MAX_VALUE : newScaleY;
        scale.k(scale.b, scale.a);
        final h_2 viewPortHandler = chart.t;
        final f_2 transformer = chart
                .c(j_2.a_2.LEFT);
        final fd.a_2 moveJob = (fd.a_2) fd.a_2.j.b();
        moveJob.e = viewPortHandler;
        moveJob.f = kLineCount;
        moveJob.g = 0f;
        moveJob.h = transformer;
        moveJob.i = chart;
        final h_2 currentHandler = chart.t;
        // When either handler value is not positive, the move job is queued on chart.E instead of
        // being posted to the view.
        if (currentHandler.d <= 0f || currentHandler.c <= 0f) {
            chart.E.add(moveJob);
        } else {
            chart.post(moveJob);
        }

    }

    public void addDownloadSample(float speed) {
        // The range doubles only once per sample, so a speed above twice the old maximum is drawn
        // at the top, through toChartValue's fallback.
        if (speed > maxSpeed) {
            maxSpeed *= 2;
            leftAxis.e(maxSpeed);
            scale *= 2;
        }
        downloadSet.r(new Entry(downloadSet.d0(), toChartValue(speed)));
        refreshChart();
    }

    public void addUploadSample(float speed) {
        if (speed > maxSpeed) {
            maxSpeed *= 2;
            leftAxis.e(maxSpeed);
            scale *= 2;
        }
        uploadSet.r(new Entry(uploadSet.d0(), toChartValue(speed)));
        refreshChart();
    }

    /**
     * With maxSpeed 100 and scale 1, itemLength is 100/9 ≈ 11.11. A speed of 40 falls between 30
     * (i=5) and 50, giving 5*11.11 + 10*11.11/20 ≈ 61.1. A speed above 100*scale returns maxSpeed.
     */
    public float toChartValue(float speed) {
        if (speed == 0) {
            return 0;
        }
        for (int i = 0; i < steps.size() - 1; i++) {
            if (speed >= steps.get(i) * scale && speed <= steps.get(i + 1) * scale) {
                float lengthBetweenSteps = (steps.get(i + 1) - steps.get(i)) * scale;
                float lengthFromFirstStep = speed - steps.get(i) * scale;
                float itemLength = maxSpeed / steps.size();
                return i * itemLength + lengthFromFirstStep * itemLength / lengthBetweenSteps;
            }
        }
        return maxSpeed;
    }
}
