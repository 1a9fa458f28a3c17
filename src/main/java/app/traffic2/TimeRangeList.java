/*
 * Holds three labels read from the activity's resources, always in the same order, so a position
 * in the list maps to a fixed string.
 */
package app.traffic2;

import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;

public final class TimeRangeList extends ArrayList<String> {
    public TimeRangeList(NetworkTrafficMainActivity networkTrafficMainActivity) {
        add(networkTrafficMainActivity.getResources().getString(R.string.this_month));
        add(networkTrafficMainActivity.getResources().getString(R.string.thirty_days));
        add(networkTrafficMainActivity.getResources().getString(R.string.twenty_four_hours));
    }
}
