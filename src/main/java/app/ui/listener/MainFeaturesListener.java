/*
 * A single object that serves as both the features list listener and the scroll change listener,
 * holding the main activity.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.main.ui.view.FeaturesListView;
import com.alsato.boost.main.ui.view.FullSizeScrollView;

public final class MainFeaturesListener implements FeaturesListView.FeaturesListViewListener, FullSizeScrollView.OnScrollChangeListener {
    public final MainActivity activity;

    public MainFeaturesListener(MainActivity activity) {
        this.activity = activity;
    }
}
