/*
 * Features grid listener bound to the main activity. It keeps a mutable lastTimestamp, set to zero
 * when constructed.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.main.ui.view.FeaturesGridView;

public final class MainFeaturesGridListener implements FeaturesGridView.FeaturesGridViewListener {
    public final MainActivity activity;
    public long lastTimestamp;

    public MainFeaturesGridListener(MainActivity activity) {
        this.activity = activity;
        this.lastTimestamp = 0;
    }
}
