package lib.cleaner.core.boost.ui.view;

import com.alsato.boost.phoneboost.ui.view.PhoneBoostingView;

/**
 * Sends the rocket of a PhoneBoostingView off again after each flight, for as long as the view is
 * shown.
 */
public final class BoostingViewListener implements FlyingRocketView.FlyingRocketViewListener {
    public final PhoneBoostingView phoneBoostingView;

    public BoostingViewListener(PhoneBoostingView phoneBoostingView) {
        this.phoneBoostingView = phoneBoostingView;
    }

    @Override
    public void onFlyFinished() {
        // isShown is false once the view or a parent is hidden or detached, and the flights stop
        // there.
        if (phoneBoostingView.isShown()) {
            phoneBoostingView.flyingRocketView.fly();
        }
    }
}
