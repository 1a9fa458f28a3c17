/*
 * Implements `GaugeView.GaugeListener` and keeps the `NetworkSpeedTestMainActivity` it was built
 * with for use by that listener role.
 */
package app.networkspeed.listener;

import com.alsato.boost.networkspeed.ui.activity.NetworkSpeedTestMainActivity;
import com.alsato.boost.networkspeed.ui.view.GaugeView;

public final class NetworkSpeedTestListener implements GaugeView.GaugeListener {

    public final NetworkSpeedTestMainActivity activity;

    public NetworkSpeedTestListener(NetworkSpeedTestMainActivity activity) {
        this.activity = activity;
    }
}
