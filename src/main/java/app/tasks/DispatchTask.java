package app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.alsato.boost.alvavel.ui.activity.AlvaVelMainActivity;
import com.alsato.boost.antivirus.ui.activity.PrepareScanVirusActivity;
import com.alsato.boost.applock.ui.presenter.DisguiseLockPresenter;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.calvovia.ui.presenter.ScreenshotMainPresenter;
import com.alsato.boost.calvovia.ui.presenter.ScreenshotRecycleBinPresenter;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.main.ui.view.FeaturesGridView;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityWhiteListPresenter;
import com.android.billingclient.api.AcknowledgePurchaseParams;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.admob.AcknowledgePurchaseCallback;
import analytics.Analytics;
import app.core2.ThLogger;
import app.license.MessageDispatcher;
import app.mvp.view.ItemListView;
import app.pkginfo.AppInfo;
import app.ui.listener.MainFeaturesGridListener;
import app.wifi.scan.OptionalText;
import app.wifi.scan.WifiScanInfo;
import contract.ScreenshotMainView;
import contract.ScreenshotRecycleBinView;
import contract.WifiSecurityMainView;
import contract.WifiWhiteListView;

/**
 * The app's shared posted step (an obfuscation-leftover lambda bucket): kind picks the step,
 * target is what it acts on and arg is the value handed over (a result, a view, a list).
 */
public final class DispatchTask implements Runnable {
    public static final ThLogger LOG = ThLogger.forClass(DispatchTask.class);

    /**
     * Each kind expects its own target and arg types; a mismatched pair throws ClassCastException
     * in run().
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public DispatchTask(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Kinds not listed here do nothing.
        switch (kind) {
            case 1:
                // AppLovin reported itself initialized before the wait ran out.
                ((InitTask) arg).onFinished();
                return;
            case 8: {
                // An app was put under disguise lock: the list shows it as selected.
                ItemListView view = (ItemListView) ((DisguiseLockPresenter) target).getView();
                // The presenter may have lost its view by the time this runs; then the update is
                // dropped.
                if (view != null) {
                    view.showItem((AppInfo) arg);
                }
                return;
            }
            case 9:
                // Fresh battery current / temperature / voltage reading, on the main thread.
                EventBus.getDefault().post(arg);
                return;
            case 10: {
                // A home grid feature, after its icon grew: open it and unlock further taps.
                FeaturesGridView gridView = (FeaturesGridView) target;
                View featureView = (View) arg;
                // Unlocked first, so the grid takes taps again even when the guard below returns
                // early.
                gridView.clickLocked = false;
                if (!(gridView.listener instanceof MainFeaturesGridListener)
                        || !(featureView.getTag() instanceof FeaturesGridView.FeatureViewHolder)) {
                    return;
                }
                MainActivity activity = ((MainFeaturesGridListener) gridView.listener).activity;
                String featureId = ((FeaturesGridView.FeatureViewHolder) featureView.getTag()).id;
                // Ids not listed here open nothing but are still reported below.
                switch (featureId) {
                    case "antivirus":
                        activity.startActivity(new Intent(activity, PrepareScanVirusActivity.class));
                        break;
                    case "secure_browser":
                        activity.startActivity(new Intent(activity, WebBrowserActivity.class));
                        break;
                    case "app_manager":
                        activity.startActivity(new Intent(activity, AppManagerActivity.class));
                        break;
                    case "similar_photos":
                        activity.startActivity(new Intent(activity, AlvaVelMainActivity.class));
                        break;
                    case "big_files":
                        activity.startActivity(new Intent(activity, ScanElviFenActivity.class));
                        break;
                    case "network_traffic":
                        activity.startActivity(new Intent(activity, NetworkTrafficMainActivity.class));
                        break;
                    default:
                        break;
                }
                // "to" carries the feature id for every tap, including ids that opened no screen.
                HashMap<String, String> params = new HashMap<>();
                params.put("to", featureId);
                Analytics.getInstance().sendEvent("CLK_HomeFeaturesGrid", params);
                return;
            }
            case 11:
                // The tip shown over the app's system settings page after it opened.
                Toast.makeText(((Activity) target).getApplicationContext(), (String) arg, Toast.LENGTH_LONG).show();
                return;
            case 12: {
                // Screenshots moved to the recycle bin (arg: the ids that were moved): they leave
                // the selection, the view gets the count and the list is read again.
                ScreenshotMainPresenter presenter = (ScreenshotMainPresenter) target;
                Set<String> deletedIds = (Set<String>) arg;
                // Runs before the view check, so the selection is right even with no view
                // attached.
                presenter.selectedIds.removeAll(deletedIds);
                ScreenshotMainView view = presenter.view;
                if (view == null) {
                    return;
                }
                // The count is the number of ids moved, for example 3 ids give 3.
                view.showDeleteProgress(deletedIds.size());
                presenter.loadScreenshots();
                return;
            }
            case 13: {
                // Recycled screenshots restored (arg: id -> restored): the restored ones leave
                // the selection and the bin is read again.
                ScreenshotRecycleBinPresenter presenter = (ScreenshotRecycleBinPresenter) target;
                boolean restoredAny = false;
                for (Map.Entry<String, Boolean> entry : ((Map<String, Boolean>) arg).entrySet()) {
                    // A null value counts as not restored.
                    if (Boolean.TRUE.equals(entry.getValue())) {
                        presenter.selectedIds.remove(entry.getKey());
                        restoredAny = true;
                    }
                }
                ScreenshotRecycleBinView view = presenter.view;
                if (view == null) {
                    return;
                }
                // Success shows only if at least one restore worked; the bin is read again either
                // way.
                if (restoredAny) {
                    view.onRestoreSuccess();
                }
                presenter.loadRecycledScreenshots();
                return;
            }
            case 15: {
                // Wi-Fi scan: result of the internet access check.
                WifiSecurityMainView view = (WifiSecurityMainView) ((WifiSecurityMainPresenter) target).getView();
                // Dropped when the presenter has no view any more.
                if (view != null) {
                    view.showNetAccessResult((OptionalText) arg);
                }
                return;
            }
            case 17: {
                // A Wi-Fi network was added to or removed from the trusted list: the list is read
                // again and the network leaves the add dialog's choices.
                WifiWhiteListView view = (WifiWhiteListView) ((WifiSecurityWhiteListPresenter) target).getView();
                // Dropped when the presenter has no view any more.
                if (view != null) {
                    view.onWhiteListItemRemoved((WifiScanInfo) arg);
                }
                return;
            }
            // The three vendor kinds share one path; the kind does not change what opens.
            case 20:
            case 21:
            case 22: {
                // Vendor permission guides (OnePlus type 3, Oppo type 7, vivo type 6) whose own
                // settings page is unknown here: the app's system settings page opens with the
                // "find <app> and enable it" guide over it.
                Activity activity = (Activity) arg;
                // A "package" URI with this app's own package name opens this app's details page.
                androidx.core.content.res.a_2.openSettingsWithGuide(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                return;
            }
            case 24: {
                // Background: acknowledges purchases Play still holds as unacknowledged (arg: their
                // tokens), so they are not refunded.
                MessageDispatcher dispatcher = (MessageDispatcher) target;
                // With no billing client the tokens are left unacknowledged this time.
                if (dispatcher.billingClient == null) {
                    return;
                }
                // One acknowledge call per token, each callback holding its token; an empty list
                // sends nothing.
                for (String token : (List<String>) arg) {
                    dispatcher.billingClient.acknowledgePurchase(
                            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                            new AcknowledgePurchaseCallback(token));
                }
                return;
            }
        }
    }
}
