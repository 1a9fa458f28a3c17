/*
 * Computes tick values for an MPAndroidChart axis and holds the paints used to draw it.
 * adjustBounds chooses the value span, either the caller's or the data range currently visible in
 * the viewport, which it reads through the Transformer. It then passes that span to computeTicks.
 * computeTicks writes the tick values, their count and the number of label decimals into the
 * shared AxisBase fields mEntries, mEntryCount and mDecimals.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.renderer.Renderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer extends Renderer {
    /**
     * Maps between screen pixels and data values and is used here only to read the visible range
     * in adjustBounds.
     */
    public final Transformer transformer;
    public final AxisBase axisModel;

    public Paint fillPaint;
    public Paint gridPaint;
    public Paint axisPaint;
    public Paint tickPaint;

    public AxisRenderer(ViewPortHandler viewport, Transformer transformer, AxisBase axisModel) {
        super(viewport);
        this.transformer = transformer;
        this.axisModel = axisModel;
        // All four paints are created only when a viewport is given; with a null viewport they
        // stay null.
        if (viewport != null) {
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, so the fill and tick paints are antialiased while
            // the grid and axis paints are not.
            fillPaint = new Paint(1);

            gridPaint = new Paint();
            gridPaint.setColor(Color.GRAY);
            gridPaint.setStrokeWidth(1);
            gridPaint.setStyle(Paint.Style.STROKE);
            // An alpha of 90 out of 255 draws the gray grid lines faint.
            gridPaint.setAlpha(90);

            axisPaint = new Paint();
            axisPaint.setColor(Color.BLACK);
            axisPaint.setStrokeWidth(1);
            axisPaint.setStyle(Paint.Style.STROKE);

            tickPaint = new Paint(1);
            tickPaint.setStyle(Paint.Style.STROKE);
        }
    }

    public void adjustBounds(float scale, float pixelValue) {
        ViewPortHandler viewport = mViewPortHandler;
        // The caller's values are kept unless the content is wider than 10 px and the chart is
        // zoomed in on Y. In that case they are replaced by the data values at the content's
        // bottom and top edges.
        if (viewport != null && viewport.contentWidth() > 10.0F && !viewport.isFullyZoomedOutY()) {
            MPPointD point = transformer.getValuesByTouchPoint(viewport.contentLeft(), viewport.contentTop());
            MPPointD p2 = transformer.getValuesByTouchPoint(viewport.contentLeft(), viewport.contentBottom());
            // The bottom-edge value becomes the start and the top-edge value the stop passed to
            // computeTicks.
            scale = (float) p2.y;
            pixelValue = (float) point.y;
            // Both pooled points go back to the pool only after their y values have been copied
            // into floats.
            MPPointD.recycleInstance(point);
            MPPointD.recycleInstance(p2);
        }
        computeTicks(scale, pixelValue);
    }

    /**
     * Fills axisModel.mEntries and tickCount with tick positions between the two values. The
     * array is reused and can be longer than tickCount, so only read the first tickCount entries.
     */
    public void computeTicks(float pixelStart, float pixelStop) {
        AxisBase axisModel = this.axisModel;
        int tickCount = axisModel.getLabelCount();
        double range = Math.abs(pixelStop - pixelStart);
        // With no labels requested, or an empty or infinite span, the axis gets an empty array and
        // a count of 0. The early return also leaves mDecimals unchanged.
        if (tickCount == 0 || range <= 0.0d || Double.isInfinite(range)) {
            axisModel.mEntries = new float[0];
            axisModel.mEntryCount = 0;
            return;
        }
        // The first guess at spacing is span divided by label count, rounded by
        // Utils.roundToNextSignificant.
        double rawInterval = Utils.roundToNextSignificant(range / ((double) tickCount));
        // When granularity is enabled it sets a lower bound on the spacing.
        if (axisModel.isGranularityEnabled() && rawInterval < axisModel.getGranularity()) {
            rawInterval = axisModel.getGranularity();
        }
        // interval is 10 raised to the truncated log10 of the spacing. For a spacing of 70 that
        // gives 10 and a ratio of 7, which is above 5, so the spacing becomes 100.
        double interval = Utils.roundToNextSignificant(Math.pow(10.0d, ((double) ((int) Math.log10(rawInterval))) + 0.0d));
        int intervalRatio = (int) (rawInterval / interval);
        if (intervalRatio > 5) {
            rawInterval = Math.floor(10.0d * interval);
        }
        // Forced labels ignore the rounded spacing and place exactly labelCount evenly spaced
        // values, including both ends. For example, 0 to 100 with 5 labels gives 0, 25, 50, 75,
        // 100.
        if (axisModel.isForceLabelsEnabled()) {
            rawInterval = (float) range / (tickCount - 1);
            axisModel.mEntryCount = tickCount;
            // The array is only replaced when it is too short; otherwise it is reused.
            if (axisModel.mEntries.length < tickCount) {
                axisModel.mEntries = new float[tickCount];
            }
            for (intervalRatio = 0; intervalRatio < tickCount; intervalRatio++) {
                axisModel.mEntries[intervalRatio] = pixelStart;
                pixelStart = (float) (((double) pixelStart) + rawInterval);
            }
        } else {
            double firstTickValue;
            double lastTickValue;
            int tickNumber;
            if (rawInterval == 0.0d) {
                firstTickValue = 0.0d;
            } else {
                // The first tick is the smallest multiple of the spacing at or above the start.
                // With start 3 and spacing 20 it is 20.
                firstTickValue = Math.ceil(((double) pixelStart) / rawInterval) * rawInterval;
            }
            if (rawInterval == 0.0d) {
                lastTickValue = 0.0d;
            } else {
                // The last tick is the largest multiple at or below the stop. With stop 103 and
                // spacing 20 it is 100.
                lastTickValue = Math.floor(((double) pixelStop) / rawInterval) * rawInterval;
                if (lastTickValue != Double.POSITIVE_INFINITY) {
                    // Step to the next representable double so the last tick is included
                    lastTickValue += 0.0d;
                    // The + 0.0 above turns -0.0 into +0.0, so the >= 0 test picks +1 for zero and
                    // positive values and -1 for negatives. Stepping a negative double's bits down
                    // shrinks its magnitude, so both cases move the value up by one ulp.
                    lastTickValue = Double.longBitsToDouble(Double.doubleToRawLongBits(lastTickValue) + (lastTickValue >= 0.0d ? 1 : -1));
                }
            }
            if (rawInterval != 0.0d) {
                tickNumber = 0;
                double currentTick = firstTickValue;
                // The loop counts multiples from first to last. For 20 through 100 in steps of 20
                // that is 5 ticks.
                while (currentTick <= lastTickValue) {
                    currentTick += rawInterval;
                    tickNumber++;
                }
            } else {
                tickNumber = 0;
            }
            axisModel.mEntryCount = tickNumber;
            if (axisModel.mEntries.length < tickNumber) {
                axisModel.mEntries = new float[tickNumber];
            }
            double value = firstTickValue;
            for (intervalRatio = 0; intervalRatio < tickNumber; intervalRatio++) {
                // -0.0 == 0.0 is true, so this assignment stores positive zero in place of
                // negative zero, and no tick is stored as -0.0.
                if (value == 0.0d) {
                    value = 0.0d;
                }
                axisModel.mEntries[intervalRatio] = (float) value;
                value += rawInterval;
            }
        }
        // Spacing below 1 needs decimals. For a spacing of 0.05, ceil(1.30) gives 2 decimals; a
        // spacing of 1 or more needs none.
        if (rawInterval < 1.0d) {
            axisModel.mDecimals = (int) Math.ceil(-Math.log10(rawInterval));
        } else {
            axisModel.mDecimals = 0;
        }
    }
}
