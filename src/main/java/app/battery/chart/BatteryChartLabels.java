/*
 * Builds the ordered list of time-span labels (one minute, one hour, twenty-four hours) from the
 * view's resources, at indexes 0 to 2.
 */
package app.battery.chart;

import com.alsato.boost.batteryinfo.ui.view.BatteryChartCompositeView;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

public final class BatteryChartLabels extends ArrayList<String> {

    public BatteryChartLabels(BatteryChartCompositeView view) {
        super();
        add(view.getResources().getString(R.string.one_min));
        add(view.getResources().getString(R.string.one_hour));
        add(view.getResources().getString(R.string.twenty_four_hours));
    }
}
