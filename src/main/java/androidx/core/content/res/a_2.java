package androidx.core.content.res;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.util.Consumer;

import com.alsato.boost.calvovia.ui.presenter.ScreenshotRecycleBinPresenter;
import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.alsato.boost.devicestatus.ui.view.InfoCard;
import com.alsato.boost.permissionmanager.ui.persenter.PermissionManagerAppPresenter;
import com.alsato.boost.wifisecurity.ui.presenter.WifiSecurityMainPresenter;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OnePlusAntiKilledGuideDialogActivity;
import com.welvelix.common.permissionguide.activity.OppoAntiKilledGuideDialogActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import ads.ui.ResultView;
import app.calvovia.ScreenshotManager;
import app.core2.ThLogger;
import app.tasks.InitTask;
import app.util.AppInstallUtils;
import app.wifi.scan.OptionalText;
import contract.ScreenshotRecycleBinView;
import contract.WifiSecurityMainView;
import util.BatteryInfoHelper;

/**
 * The app's shared posted / background step (an obfuscation-leftover lambda bucket, not the
 * androidx class of that package): kind picks the step, target is what it acts on and arg is the
 * value handed over.
 */
public final class a_2 implements Runnable {
    /**
     * Used by openSettingsWithGuide to log a settings page that failed to open.
     */
    public static final ThLogger LOG = ThLogger.forClass(a_2.class);

    public final int kind;
    public final Object target;
    public final Object arg;

    public a_2(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Kinds not listed here do nothing.
        switch (kind) {
            case 1:
                // AppLovin did not report itself initialized within the wait: ads go on anyway.
                ((InitTask) arg).onFinished();
                return;
            case 11: {
                // Device status: the battery card rows (ids 1 to 8) get their values.
                DeviceStatusActivity activity = (DeviceStatusActivity) target;
                BatteryInfoHelper.BatteryInfo info = (BatteryInfoHelper.BatteryInfo) arg;
                InfoCard card = activity.batteryCard;
                card.updateInfoItem(1, info.health);
                card.updateInfoItem(2, info.levelPercent + " mAh");
                card.updateInfoItem(3, info.capacity + " mAh");
                card.updateInfoItem(4, info.voltage + " mV");
                String temperature;
                // Unit 1 keeps the raw value with ℃. Any other unit converts it, e.g. 30.0 becomes
                // 30.0 × 1.8 + 32 = 86.0 ℉.
                if (AppInstallUtils.getTemperatureUnit(activity) == 1) {
                    temperature = info.temperature + " ℃";
                } else {
                    // Locale.US keeps a dot as the decimal mark on every device locale.
                    temperature = String.format(Locale.US, "%.1f ℉", info.temperature * 1.8f + 32.0f);
                }
                card.updateInfoItem(5, temperature);
                card.updateInfoItem(6, info.status);
                card.updateInfoItem(7, info.chargeState);
                card.updateInfoItem(8, info.technology);
                return;
            }
            case 13: {
                // Permission manager: the apps with their permissions were read.
                ResultView view = (ResultView) ((PermissionManagerAppPresenter) target).view;
                // Results that arrive after the view detached are dropped.
                if (view != null) {
                    view.showResults((List) arg);
                }
                return;
            }
            case 14:
                // Executor: reads the screenshot recycle bin and hands its content over.
                ((Consumer) arg).accept(((ScreenshotManager) target).storageHelper.queryAll());
                return;
            case 15: {
                // Recycled screenshots deleted for good (arg: id -> deleted): the deleted ones
                // leave the selection and the bin is read again.
                ScreenshotRecycleBinPresenter presenter = (ScreenshotRecycleBinPresenter) target;
                for (Map.Entry<String, Boolean> entry : ((Map<String, Boolean>) arg).entrySet()) {
                    // Only entries that map to TRUE leave the selection. False or null entries
                    // stay selected.
                    if (Boolean.TRUE.equals(entry.getValue())) {
                        presenter.selectedIds.remove(entry.getKey());
                    }
                }
                ScreenshotRecycleBinView view = presenter.view;
                // The selection callback and the reload happen only while a view is attached.
                if (view != null) {
                    view.onSelectionChanged();
                    presenter.loadRecycledScreenshots();
                }
                return;
            }
            case 17: {
                // Wi-Fi scan: result of the SSL strip check.
                WifiSecurityMainView view = (WifiSecurityMainView) ((WifiSecurityMainPresenter) target).getView();
                if (view != null) {
                    view.showSslStripResult((OptionalText) arg);
                }
                return;
            }
            case 28: {
                // vivo, type 1 (floating window): the overlay settings with the guide over them.
                Activity activity = (Activity) arg;
                // The package URI opens the overlay page for this app rather than the general
                // list.
                openSettingsWithGuide(activity, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                return;
            }
            case 26:
                // OnePlus, type 4 (anti-kill): the OnePlus guide to keeping the app running.
                ((Activity) arg).startActivity(new Intent((Activity) arg, OnePlusAntiKilledGuideDialogActivity.class));
                return;
            case 27:
                // Oppo, type 4 (anti-kill): the Oppo guide to keeping the app running.
                ((Activity) arg).startActivity(new Intent((Activity) arg, OppoAntiKilledGuideDialogActivity.class));
                return;
            case 25: {
                // Huawei type 12, whose own settings page is unknown here: the app's system
                // settings page with the guide over it.
                Activity activity = (Activity) arg;
                openSettingsWithGuide(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                return;
            }
        }
    }

    /**
     * Opens a settings page and shows the "find <app> and enable it" guide over it.
     */
    public static void openSettingsWithGuide(Activity activity, Intent settingsIntent) {
        try {
            activity.startActivity(settingsIntent);
            // The guide is launched only after the settings page started without throwing. If it
            // failed, no guide is shown.
            CommonGuideDialogActivity.launchWithSayWhat(3, activity);
        } catch (Exception e) {
            LOG.logError("Fail to open the permission page", e);
        }
    }
}
