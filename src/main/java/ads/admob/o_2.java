package ads.admob;

import app.scan.view.PrepareNetworkSpeedTestViewImpl;

import com.alsato.boost.networkspeed.ui.presenter.PrepareNetworkSpeedTestPresenter;

import permission.PermissionRequester;

/**
 * A runtime-permission answer handed back to the screen that asked (an obfuscation-leftover
 * lambda bucket): kind picks the screen, target is its presenter.
 */
public final class o_2 implements PermissionRequester.PermissionResultListener {
    public final Object target;
    public final int kind;

    public o_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onPermissionResult(boolean isGrantedAll) {
        // Only kind 15 is handled; any other kind drops the answer.
        switch (kind) {
            case 15: {
                // The speed test's preparing screen asked for location to read the Wi-Fi name.
                PrepareNetworkSpeedTestViewImpl view =
                        (PrepareNetworkSpeedTestViewImpl) ((PrepareNetworkSpeedTestPresenter) target).view;
                // With no view attached, the answer is dropped.
                if (view != null) {
                    view.onLocationPermissionResult(isGrantedAll);
                }
                return;
            }
        }
    }
}
