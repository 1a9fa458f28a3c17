package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

import com.adtiny.core.AdManager;
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.common.ui.activity.RateStartsActivity;
import com.alsato.boost.main.ui.activity.AppShareActivity;
import com.alsato.boost.main.ui.activity.BackToFrontLandingActivity;
import com.alsato.boost.main.ui.activity.InitEngineActivity;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityWhiteListPresenter;

import java.util.List;

import alsato.antivirus.boost.applock.R;
import app.notification.NotificationAction;
import base.app.main.common.format.SizeTextFormatter;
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
        // Kinds not listed here do nothing.
        switch (kind) {
            case 10: {
                // 1.5 s after the result page opens: the rate prompt (first at 1 result page shown,
                // then every 6, below 25), else for a junk clean the share prompt (first at 3, then
                // every 10, below 23); neither once the user has rated or shared.
                TaskResultFragment fragment = (TaskResultFragment) target;
                Activity activity = fragment.getActivity();
                // The step runs 1.5 s late, so the fragment may have lost its activity by then,
                // and no prompt is started on a missing or closing one.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                SharedPreferences main = activity.getSharedPreferences("main", 0);
                int shows = main.getInt("task_result_show_times", 0);
                long lastRate = main.getLong("operation_count_when_show_rate_dialog", 0);
                long lastShare = main.getLong("operation_count_when_show_share", 0);
                if (main.getBoolean("rate_never_show", false)) {
                    return;
                }
                // With no stored count the rate prompt shows at 1 result page shown. The stored
                // count then sets the next one: 1, 7, 13, 19, and none from 25 on.
                if (shows < 25 && (lastRate <= 0 ? shows >= 1 : shows - lastRate >= 6)) {
                    // The count is stored before the prompt opens. The next interval is measured
                    // from this value.
                    main.edit().putLong("operation_count_when_show_rate_dialog", shows).apply();
                    fragment.startActivity(new Intent(activity, RateStartsActivity.class));
                } else if (fragment.source == 1 && shows < 23 && (lastShare <= 0 ? shows >= 3 : shows - lastShare >= 10)) {
                    Pair<String, String> size = SizeTextFormatter.format(
                            activity.getSharedPreferences("junk_clean", 0).getLong("last_clean_junk_size", 0));
                    main.edit().putLong("operation_count_when_show_share", shows).apply();
                    // The size's two parts are joined with no separator between them.
                    fragment.startActivity(new Intent(activity, AppShareActivity.class).putExtra("clean_junk_size", size.first + size.second));
                }
                return;
            }
            case 11: {
                // Back to front: ads are ready and the landing was shown long enough, so the
                // interstitial shows; the landing closes when it does, or at once without it.
                BackToFrontLandingActivity activity = (BackToFrontLandingActivity) target;
                if (activity.isFinishing()) {
                    return;
                }
                // A false result means no interstitial showed, so nothing else will close the
                // landing.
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
                // The list was just added to, so the last index is never below 0.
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
                // A detached view means the store is never read.
                if (view == null) {
                    return;
                }
                final List<WifiScanInfo> entries = new WifiSecurityStore(view.getContext()).getWhiteListEntries();
                // The store was read on this background thread. Only the view call is posted to
                // the main thread.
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
