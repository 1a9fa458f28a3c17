/*
 * Side message view callback that holds the main activity it was created with.
 */
package app.ui.listener;

import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.main.ui.view.SideMessageView;

public final class MainSideMessageListener implements SideMessageView.Callback {
    public final MainActivity activity;

    public MainSideMessageListener(MainActivity activity) {
        this.activity = activity;
    }
}
