/*
 * Routes a dialog button press to one of several screen-specific handlers, chosen by the action
 * code fixed at construction. The target field holds the matching dialog fragment, SSL handler, JS
 * result or upgrade dialog for that code. onClick casts target to the type its action needs, so
 * the pair must match or a ClassCastException is thrown. Most branches reach the host activity
 * through getActivity() and act on it by opening a screen, saving a preference, switching a mode,
 * deleting files or logging an analytics event. Any action outside 0 to 9 runs the upgrade-dialog
 * branch.
 */
package app.ui.listener2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;

import com.alsato.boost.antivirus.ui.activity.AntivirusEngineReadyActivity;
import com.alsato.boost.appmanager.ui.activity.AppBackupManagerActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.emptyfolder.ui.activity.sd.HowToEnableDocumentUIActivity;
import com.alsato.boost.emptyfolder.ui.activity.sd.RequireDocumentApiForSDCardActivity;
import com.alsato.boost.main.ui.activity.SettingsActivity;
import com.alsato.boost.networkspeed.ui.activity.NetworkSpeedTestMainActivity;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.FileRecycleBinActivity;
import com.welvelix.common.ui.view.ThWebView;

import analytics.Analytics;
import app.browser2.SecureWebViewClient;
import app.util2.DeviceUtils;
import app.license.LicenseManager;
import app.core2.ThLogger;
import app.scan.view.NetworkSpeedTestView;
import upgrade.UpgradeDialogFragment;
import util.AppUtils;

import java.util.HashMap;
import java.util.HashSet;

/**
 * One instance serves one button of one dialog; a single class covers many unrelated dialogs by
 * switching on action instead of using separate listener types.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 9 have their own cases, and every other value is
     * treated as the upgrade dialog case.
     */
    public final int action;
    /**
     * Stored as Object and cast in onClick to the type the action requires, for example
     * SslErrorHandler for action 6 and JsResult for action 9.
     */
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                int defaultId = AntivirusEngineReadyActivity.DeepScanChoiceDialog.DEFAULT_ID;
                // getActivity() returns null once the fragment is detached, so the call is skipped
                // then. This branch passes true, while DialogActionClickListener passes false for
                // the same dialog.
                AntivirusEngineReadyActivity showActivity = (AntivirusEngineReadyActivity) ((AntivirusEngineReadyActivity.DeepScanChoiceDialog) target).getActivity();
                if (showActivity != null) {
                    showActivity.openMainActivity(true);
                }
                break;
            case 1:
                int defaultId1 = AppManagerActivity.BackupResultDialog.ID;
                AppManagerActivity.BackupResultDialog backupDialog = (AppManagerActivity.BackupResultDialog) target;
                Analytics.getInstance().logEvent("CLK_AM_BackupManager", new HashMap<>());
                // The backup manager screen is started from the dialog fragment itself, after the
                // click event is logged.
                backupDialog.startActivity(new Intent(backupDialog.getContext(), AppBackupManagerActivity.class));
                break;
            case 2:
                RequireDocumentApiForSDCardActivity requireDocumentApiForSDCardActivity = (RequireDocumentApiForSDCardActivity) ((RequireDocumentApiForSDCardActivity.SdcardPermissionDialogFragment) target).getActivity();
                ThLogger logger = RequireDocumentApiForSDCardActivity.logger;

                // On MIUI, check that the DocumentsUI app is enabled first
                if (!TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                    PackageManager pm = requireDocumentApiForSDCardActivity.getPackageManager();
                    boolean documentApiEnabled = false;
                    try {
                        // If the DocumentsUI package is missing, NameNotFoundException leaves
                        // documentApiEnabled false, so the flow goes to the how-to-enable screen
                        // below.
                        documentApiEnabled = pm.getApplicationInfo("com.android.documentsui", 0).enabled;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (!documentApiEnabled) {
                        Intent intent = new Intent(requireDocumentApiForSDCardActivity, HowToEnableDocumentUIActivity.class);
                        // Request code 4 marks this launch when its result comes back to the
                        // activity.
                        requireDocumentApiForSDCardActivity.startActivityForResult(intent, 4);
                    } else {
                        requireDocumentApiForSDCardActivity.openDocumentApiGuide();
                    }
                } else {
                    // When the system property is empty, the package check is skipped and the
                    // guide opens directly.
                    requireDocumentApiForSDCardActivity.openDocumentApiGuide();
                }
                break;
            case 3:
                defaultId = SettingsActivity.TemperatureUnitDialogFragment.DEFAULT_VALUE;
                SettingsActivity activity = (SettingsActivity) ((SettingsActivity.TemperatureUnitDialogFragment) target).getActivity();
                if (activity == null) {
                    return;
                }
                SharedPreferences.Editor editor = null;
                // Item 0 stores unit 1 and item 1 stores unit 2 under temperature_unit in the
                // "main" preferences. Any other index saves nothing and skips the refresh.
                switch (which) {
                    case 0:
                        SharedPreferences preferences = activity.getSharedPreferences("main", Context.MODE_PRIVATE);
                        if (preferences != null) {
                            editor = preferences.edit();
                        }
                        if (editor != null) {
                            editor.putInt("temperature_unit", 1);
                            editor.apply();
                        }
                        activity.initGeneralItems();
                        break;
                    case 1:
                        preferences = activity.getSharedPreferences("main", Context.MODE_PRIVATE);
                        if (preferences != null) {
                            editor = preferences.edit();
                        }
                        if (editor != null) {
                            editor.putInt("temperature_unit", 2);
                            editor.apply();
                        }
                        activity.initGeneralItems();
                        break;
                }
                break;
            case 4:
                int defaultState = NetworkSpeedTestMainActivity.ConfirmExitDialogFragment.defaultState;
                NetworkSpeedTestMainActivity.ConfirmExitDialogFragment confirmExitDialog = (NetworkSpeedTestMainActivity.ConfirmExitDialogFragment) target;
                NetworkSpeedTestMainActivity activity1 = (NetworkSpeedTestMainActivity) confirmExitDialog.getActivity();
                if (activity1 != null) {
                    // The dialog is dismissed before the test is cancelled, so it closes even when
                    // the activity stays open afterwards.
                    confirmExitDialog.dismissSafely(activity1);
                    NetworkSpeedTestView presenter = activity1.getPresenter();
                    // Confirming stops the running test; the activity is finished only once the
                    // presenter no longer counts it as started.
                    presenter.cancelTasks();
                    if (!presenter.isStarted()) {
                        ((NetworkSpeedTestMainActivity) confirmExitDialog.getActivity()).finish();
                    }
                }
                break;
            case 5:
                defaultId = NetworkTrafficMainActivity.TrafficModeDialogFragment.DEFAULT_ID;
                NetworkTrafficMainActivity activity2 = (NetworkTrafficMainActivity) ((NetworkTrafficMainActivity.TrafficModeDialogFragment) target).getActivity();
                if (activity2 != null) {
                    logger = NetworkTrafficMainActivity.LOG;
                    // List positions do not map one-to-one onto mode codes: item 0 applies mode 1,
                    // item 1 applies mode 0, and any other index applies mode 2. Every call passes
                    // false.
                    switch (which) {
                        case 0:
                            activity2.applyMode(1, false);
                            break;
                        case 1:
                            activity2.applyMode(0, false);
                            break;
                        default:
                            activity2.applyMode(2, false);
                            break;
                    }
                }
                break;
            case 6:
                // Cancelling the SslErrorHandler refuses to load the page after the certificate
                // error instead of proceeding.
                int defaultFlag = SecureWebViewClient.defaultFlag;
                ((SslErrorHandler) target).cancel();
                break;
            case 7:
                // This button only dismisses the shortcut suggestion, so no shortcut is created.
                defaultId = WebBrowserActivity.SuggestCreateShortcutDialog.DEFAULT_VALUE;
                ((WebBrowserActivity.SuggestCreateShortcutDialog) target).dismissSafely(((WebBrowserActivity.SuggestCreateShortcutDialog) target).getActivity());
                break;
            case 8:
                FileRecycleBinActivity recycleBinActivity = (FileRecycleBinActivity) ((FileRecycleBinActivity.DeleteConfirmDialogFragment) target).getActivity();
                // The adapter's current selection goes to the presenter unchanged. Its size,
                // bucketed by AppUtils.formatCountRange, becomes the "range" parameter of the
                // event logged below.
                HashSet selectedFileItemSet = recycleBinActivity.adapter.selectedFiles;
                recycleBinActivity.getPresenter().deleteItems(selectedFileItemSet);
                Analytics analytics = Analytics.getInstance();
                HashMap<String, String> analyticsMap = new HashMap<>();
                analyticsMap.put("range", AppUtils.formatCountRange(selectedFileItemSet.size()));
                analytics.logEvent("delete_similar_photos_in_recycle_bin", analyticsMap);
                break;
            case 9:
                // Cancelling the JsResult reports the page's JavaScript dialog as declined, so a
                // confirm() call there returns false.
                defaultFlag = ThWebView.AlertChromeClient.defaultFlag;
                ((JsResult) target).cancel();
                break;
            default:
                // Records a downgrade with argument 0 through the license manager for the dialog's
                // context, then closes the dialog.
                LicenseManager.getInstance(((UpgradeDialogFragment) target).getContext()).recordDowngrade(0);
                ((UpgradeDialogFragment) target).dismiss();
                break;
        }
    }
}
