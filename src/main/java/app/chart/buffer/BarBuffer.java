/*
 * Turns the entries of a bar data set into a flat float array of left, top, right, bottom
 * rectangles, four floats per bar or per stack segment. Phase factors scale how many entries are
 * read and how tall each rectangle is. After feed, the array holds the rectangles from its start,
 * and index goes back to zero for the next feed.
 */
package app.chart.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    public int index = 0;
    public final float[] buffer;
    public boolean stacked;
    public boolean inverted;
    public float barWidth;

    public float phaseX = 1.0f;

    public float phaseY = 1.0f;

    public BarBuffer(int size, boolean stacked) {

        this.buffer = new float[size];
        this.stacked = false;
        this.inverted = false;
        this.barWidth = 1.0f;

        this.stacked = stacked;
    }

    /**
     * The caller must size the buffer for four floats per bar or segment. Otherwise index runs
     * past the array and throws.
     */
    public final void addBar(float left, float top, float right, float bottom) {

        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }


    public void feed(IBarDataSet data) {

        // The loop compares against this float, so 10 entries with a phaseX of 0.55 give 5.5 and
        // draw the entries 0 to 5, six bars.
        float size = data.getEntryCount() * phaseX;

        float barWidthHalf = barWidth / 2.0f;

        for (int i = 0; i < size; i++) {

            BarEntry e = data.getEntryForIndex(i);

            if (e == null)
                continue;

            float x = e.getX();
            float y = e.getY();
            float[] vals = e.getYVals();

            // A single rectangle spans from zero to y. Inverted swaps which edge is top, so y = -3
            // gives top 0 and bottom -3 when not inverted.
            if (!stacked || vals == null) {

                float left = x - barWidthHalf;
                float right = x + barWidthHalf;
                float bottom, top;

                if (inverted) {
                    bottom = y >= 0 ? y : 0;
                    top = y <= 0 ? y : 0;
                } else {
                    top = y >= 0 ? y : 0;
                    bottom = y <= 0 ? y : 0;
                }

                // multiply the height of the rect with the phase
                if (top > 0)
                    top *= phaseY;
                else
                    bottom *= phaseY;

                addBar(left, top, right, bottom);

            } else {

                // Positive values stack upward from zero through posY. Negative values start at
                // negY, set from the negated getNegativeSum, and climb by each absolute value. For
                // example, values {2, 3} give segments 0 to 2 and 2 to 5.
                float posY = 0.0f;
                float negY = -e.getNegativeSum();
                float yStart = 0.0f;

                // fill the stack
                for (int k = 0; k < vals.length; k++) {

                    float value = vals[k];
                    float yEnd;

                    // A zero value while either running sum is still zero becomes a zero-height
                    // rectangle at 0.
                    if (value == 0.0f && (posY == 0.0f || negY == 0.0f)) {
                        // ignore
                        yEnd = value;
                        yStart = yEnd;
                    } else if (value >= 0.0f) {
                        yEnd = posY;
                        yStart = posY + value;
                        posY = yStart;
                    } else {
                        yEnd = negY;
                        yStart = negY + Math.abs(value);
                        negY += Math.abs(value);
                    }

                    float left = x - barWidthHalf;
                    float right = x + barWidthHalf;
                    float bottom, top;

                    if (inverted) {
                        bottom = yEnd >= yStart ? yEnd : yStart;
                        top = yEnd <= yStart ? yEnd : yStart;
                    } else {
                        top = yEnd >= yStart ? yEnd : yStart;
                        bottom = yEnd <= yStart ? yEnd : yStart;
                    }

                    // multiply the height of the rect with the phase
                    top *= phaseY;
                    bottom *= phaseY;

                    addBar(left, top, right, bottom);
                }
            }
        }

        // Reset, so the next feed writes over the array from the start.
        index = 0;
    }

}
