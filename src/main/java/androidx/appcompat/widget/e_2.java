package androidx.appcompat.widget;

import android.view.View;

import com.adtiny.core.AdManager;
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.main.ui.activity.BackToFrontLandingActivity;
import com.alsato.boost.main.ui.activity.InitEngineActivity;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityWhiteListPresenter;

import java.util.List;

import alsato.antivirus.boost.applock.R;
import app.notification.NotificationAction;
import app.scan.view.NetworkSpeedTestViewImpl;
import app.ui.listener.BackToFrontInterstitialAdCallback;
import app.wifi.scan.WifiScanInfo;
import app.wifi.security.WifiSecurityStore;
import contract.WifiWhiteListView;
import task.result.TaskResultFragment;

/**
 * The app's shared posted / background step (an obfuscation-leftover lambda bucket, not the
 * androidx class of that package): kind picks the step and target is what it acts on.
 */
public final class e_2 implements Runnable {
    public final Object target;
    public final int kind;

    public e_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 10: {
                // End of the result page's opening transition: the result icon shows, the flying
                // check mark and the cover go, and back works again.
                TaskResultFragment fragment = (TaskResultFragment) target;
                if (fragment.getView() == null) {
                    return;
                }
                fragment.resultIconView.setVisibility(View.VISIBLE);
                fragment.transitionOkView.setVisibility(View.GONE);
                fragment.transitionBackgroundView.setVisibility(View.GONE);
                fragment.transitioning = false;
                return;
            }
            case 11: {
                // Back to front: ads are ready and the landing was shown long enough, so the
                // interstitial shows; the landing closes when it does, or at once without it.
                BackToFrontLandingActivity activity = (BackToFrontLandingActivity) target;
                if (activity.isFinishing()) {
                    return;
                }
                if (!AdManager.getInstance().showInterstitialAd(activity, "I_BackToFront", new BackToFrontInterstitialAdCallback(activity))) {
                    activity.finishLanding();
                }
                return;
            }
            case 12: {
                // Init engine, third step (3 s): the CPU cores line.
                InitEngineActivity activity = (InitEngineActivity) target;
                activity.items.add(new NotificationAction(activity.getString(R.string.text_cpu_cores),
                        String.valueOf(Runtime.getRuntime().availableProcessors())));
                activity.adapter.notifyDataSetChanged();
                activity.recyclerView.smoothScrollToPosition(activity.adapter.getItemCount() - 1);
                return;
            }
            case 14:
                // The upload test starts: the speed test view shows it is busy.
                ((NetworkSpeedTestViewImpl) target).setLoading(true);
                return;
            case 20: {
                // Selection changed in the screenshot recycle bin.
                ScreenshotRecycleBinActivity activity = (ScreenshotRecycleBinActivity) target;
                activity.updateButtonsEnabled();
                activity.mScreenshotAdapter.notifyDataSetChanged();
                return;
            }
            case 21: {
                // Background: reads the trusted Wi-Fi list, then shows it.
                WifiSecurityWhiteListPresenter presenter = (WifiSecurityWhiteListPresenter) target;
                final WifiWhiteListView view = (WifiWhiteListView) presenter.getView();
                if (view == null) {
                    return;
                }
                final List<WifiScanInfo> entries = new WifiSecurityStore(view.getContext()).getWhiteListEntries();
                presenter.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showWhiteList(entries);
                    }
                });
                return;
            }
        }
    }
}
