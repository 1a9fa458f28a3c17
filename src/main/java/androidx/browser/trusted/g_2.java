package androidx.browser.trusted;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityWhiteListPresenter;
import com.welvelix.common.permissionguide.activity.VivoAntiKilledGuideDialogActivity;
import com.welvelix.common.ui.activity.MarketUrlRedirectActivity;

import java.util.List;

import app.tasks.DispatchTask;
import app.wifi.scan.OptionalText;
import app.wifi.scan.WifiScanInfo;
import app.wifi.security.WifiSecurityStore;
import contract.WifiSecurityMainView;
import contract.WifiWhiteListView;

/**
 * The app's shared posted / background step (an obfuscation-leftover lambda bucket, not the
 * androidx class of that package): kind picks the step, target is what it acts on and arg is the
 * value handed over.
 */
public final class g_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public g_2(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Hides the empty view and shows the main view. Then the buttons are updated for the
            // new content.
            case 12: {
                // Recycled screenshot groups loaded (arg): show them.
                ScreenshotRecycleBinActivity activity = (ScreenshotRecycleBinActivity) target;
                activity.mScreenshotAdapter.setGroups((List) arg, true);
                activity.mScreenshotAdapter.notifyDataSetChanged();
                activity.mEmptyView.setVisibility(View.GONE);
                activity.mMainView.setVisibility(View.VISIBLE);
                activity.updateButtonsEnabled();
                return;
            }
            case 15: {
                // Wi-Fi scan: result of the authentication (encryption) check.
                WifiSecurityMainView view = (WifiSecurityMainView) ((WifiSecurityMainPresenter) target).getView();
                if (view != null) {
                    // The result is dropped if the view has already detached.
                    view.showWifiAuthResult((OptionalText) arg);
                }
                return;
            }
            case 16: {
                // Background: the network (arg) is stored as trusted, then the list follows.
                WifiSecurityWhiteListPresenter presenter = (WifiSecurityWhiteListPresenter) target;
                WifiWhiteListView view = (WifiWhiteListView) presenter.getView();
                if (view == null) {
                    return;
                }
                WifiScanInfo info = (WifiScanInfo) arg;
                // The trusted flag is set on the clone, not on info. The unchanged info is what
                // goes on to kind 17.
                WifiScanInfo trusted = info.clone();
                trusted.isInWhiteList = true;
                WifiSecurityStore store = new WifiSecurityStore(view.getContext());
                // An SSID that already has a row is updated and not inserted a second time.
                if (store.hasSsid(trusted.ssid)) {
                    store.update2(trusted);
                } else {
                    store.insert2(trusted);
                }
                // The next step runs on the main thread with the original info.
                presenter.mainHandler.post(new DispatchTask(17, presenter, info));
                return;
            }
            case 22:
                // vivo, type 4 (anti-kill): the vivo guide to keeping the app running.
                ((Activity) arg).startActivity(new Intent((Activity) arg, VivoAntiKilledGuideDialogActivity.class));
                return;
            case 21: {
                // Samsung type 3, whose own settings page is unknown here: the app's system
                // settings page with the guide over it.
                Activity activity = (Activity) arg;
                androidx.core.content.res.a_2.openSettingsWithGuide(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                return;
            }
            case 23: {
                // A market link that led to no store page within 4 seconds opens in the browser.
                MarketUrlRedirectActivity activity = (MarketUrlRedirectActivity) target;
                // A finishing activity means the user already left, so no browser is opened.
                if (activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) arg));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MarketUrlRedirectActivity.LOG.logError("Exception when open url", e);
                }
                // Finishing happens on both paths, so this redirect screen never stays open.
                activity.finish();
                return;
            }
        }
    }
}
