package titleactions;

import com.welvelix.common.ui.view.TitleBar;

import app.license.ui.LicenseUpgradeActivity;

/**
 * "Restore purchased" button of the upgrade screen's title bar: asks Play for the user's
 * purchases, with progress and outcome shown.
 */
public final class RestorePurchaseClickListener implements TitleBar.ButtonClickListener {
    public final LicenseUpgradeActivity activity;

    public RestorePurchaseClickListener(LicenseUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick2() {
        // Passes true; the class description has progress and outcome shown for this call.
        activity.getPresenter().restorePurchases(true);
    }
}
