/*
 * Ad callback for PrepareScanVirusActivity. A shown ad sets the activity's isEngineReady flag, and
 * closing does nothing here. A failed show is logged, opens AntivirusEngineReadyActivity and
 * finishes the current screen, so the flow moves on without the ad.
 */
package app.ui.listener2;

import android.content.Intent;

import com.adtiny.core.AdManager;
import com.alsato.boost.antivirus.ui.activity.AntivirusEngineReadyActivity;
import com.alsato.boost.antivirus.ui.activity.PrepareScanVirusActivity;

public final class PrepareScanAdListener implements AdManager.ShowCallback {
    public final PrepareScanVirusActivity activity;

    public PrepareScanAdListener(PrepareScanVirusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShowed() {
        activity.isEngineReady = true;
    }

    @Override
    public void onAdClosed() {
    }

    // Called when the ad could not be shown
    @Override
    public void onAdFailedToShow() {
        PrepareScanVirusActivity.LOG.logError("==> onAdFailedToShow", null);

        activity.startActivity(new Intent(activity, AntivirusEngineReadyActivity.class));
        activity.finish();
    }
}
