/*
 * Turns an x-axis index into a label counting back from the newest point, with the unit chosen by
 * the chart view's current mode.
 */
package app.battery.chart;

import com.alsato.boost.batteryinfo.ui.view.BatteryInfoChartContainerView;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Locale;

import app.battery.BatteryAverageTracker;

public final class BatteryChartAxisFormatter extends ValueFormatter {

    public final BatteryInfoChartContainerView chartView;

    public BatteryChartAxisFormatter(BatteryInfoChartContainerView chartView) {
        this.chartView = chartView;
    }

    @Override
    public String getFormattedValue(float value) {
        BatteryAverageTracker.getInstance();
        int mode = this.chartView.chartMode;
        // Number of chart points for the selected time span
        int count = (mode == 0 || mode == 1) ? 61 : (mode == 2 ? 25 : 0);
        // Index 0 is the oldest point. In mode 0 the count is 61, so value 0 gives 60 ("60s") and
        // value 60 gives 0 ("0s"). In mode 2, value 0 gives 24 ("24h").
        int elapsed = (count - (int) value) - 1;
        switch (this.chartView.chartMode) {
            case 0://ONE_MIN
                return String.format(Locale.US, "%ds", elapsed);
            case 1: //ONE_HOUR
                return String.format(Locale.US, "%dmin", elapsed);
            case 2://TWENTY_FOUR_HOURS
                return String.format(Locale.US, "%dh", elapsed);
            default:
                return String.valueOf(elapsed);
        }
    }
}
