/*
 * Handles the button and list clicks of many dialogs, choosing the behavior by the action code
 * passed with the target object. Most branches cast the target to a dialog fragment, fetch its
 * hosting activity and call into it, so the target's class must match the code. A few targets are
 * plain holders instead: an int array, an SslErrorHandler or a JsPromptResult. The which argument
 * matters only where the dialog is a list, where it picks a lockout level, a reminder frequency or
 * a permission view mode.
 */
package app.ui.listener2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;

import com.alsato.boost.antivirus.ui.activity.AntivirusEngineReadyActivity;
import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.alsato.boost.cysarel.ui.activity.CysaRelSettingsActivity;
import com.alsato.boost.applock.config.ConfigChangeController;
import com.alsato.boost.applock.ui.activity.BreakInAlertSettingActivity;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.emptyfolder.ui.activity.sd.HowToEnableDocumentUIActivity;
import com.alsato.boost.main.ui.activity.AppLicenseUpgradeActivity;
import com.alsato.boost.main.ui.activity.NotificationSettingActivity;
import com.alsato.boost.main.ui.activity.SuggestOneSaleActivity;
import com.alsato.boost.networkspeed.ui.activity.PrepareNetworkSpeedTestActivity;
import com.alsato.boost.permissionmanager.model.AppPermissionViewModel;
import com.alsato.boost.permissionmanager.model.EmptyAppPermissionViewModel;
import com.alsato.boost.permissionmanager.ui.activity.AppPermissionsActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;
import com.welvelix.common.ui.view.ThWebView;

import app.permissionmanager.adapter.PermissionDetailAdapter;
import analytics.Analytics;
import applock.BreakInReporter;
import ui.expandable.ExpandableGroup;
import app.license.LicenseChecker;
import app.lock.settings.AppLockPrefs;
import app.jump.NotificationReminder;
import upgrade.UpgradeDialogFragment;
import listitem.JunkItemFactory;
import app.browser2.SecureWebViewClient;

import alsato.antivirus.boost.applock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Fixed per instance; decides which branch of onClick runs and so what class target must have.
     */
    public final int action;
    public final Object target;

    public DialogClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the lockout branch sets this, to record whether an editor was obtained for the
        // preference write.
        boolean isSuccessful = false;
        switch (this.action) {
            case 0:
                AntivirusEngineReadyActivity.DeepScanChoiceDialog engineDialog = (AntivirusEngineReadyActivity.DeepScanChoiceDialog) this.target;
                int i = AntivirusEngineReadyActivity.DeepScanChoiceDialog.DEFAULT_ID;
                AntivirusEngineReadyActivity activity = (AntivirusEngineReadyActivity) engineDialog.getActivity();
                // getActivity() is null once the fragment is detached, so the branch then does
                // nothing instead of failing.
                if(activity != null) {
                    activity.openMainActivity(false);
                }
                break;
            case 1:
                AntivirusMainActivity.ConfirmExitScanDialogFragment dialogFragment = (AntivirusMainActivity.ConfirmExitScanDialogFragment) this.target;
                int i1 = AntivirusMainActivity.ConfirmExitScanDialogFragment.REQUEST_CODE;
                ((AntivirusMainActivity) dialogFragment.getActivity()).finish();
                break;
            case 2:
                int[] selected = (int[]) this.target;
                int diaryDefault = CysaRelSettingsActivity.CysaRelSettingsFragment.DEFAULT_VALUE;
                // The array is a mutable holder for the chosen row; only slot 0 is written and
                // nothing else happens on this click.
                selected[0] = which;
                break;
            case 3:
                BreakInAlertSettingActivity.BreakInAlertDialogFragment dialog5 = (BreakInAlertSettingActivity.BreakInAlertDialogFragment) this.target;
                int i2 = BreakInAlertSettingActivity.BreakInAlertDialogFragment.DEFAULT_CODE;
                BreakInAlertSettingActivity activity2 = (BreakInAlertSettingActivity) dialog5.getActivity();
                if(activity2 != null) {
                    int i3 = BreakInAlertSettingActivity.ATTEMPTS_LIMIT;
                    BreakInReporter reporter = BreakInReporter.getInstance(activity2);
                    // attemptLevels lists the allowed attempt counts in the same order as the
                    // dialog rows and the wrong_password_entries_count string array.
                    int[] levels = reporter.attemptLevels;
                    // An option without a matching level falls back to one attempt
                    int level;
                    // A row index past the end of levels falls back to one attempt.
                    if (which < levels.length) {
                        level = levels[which];
                    } else {
                        level = 1;
                    }
                    JunkItemFactory configuration = activity2.wrongAttemptsItem;
                    String[] levelsDesc = reporter.appContext.getResources().getStringArray(R.array.wrong_password_entries_count);
                    // Finds where level sits in levels to pick its label. For example, levels {2,
                    // 3, 5} with which 1 give level 3 and index 1. If level is absent, as with the
                    // fallback 1 when 1 is not listed, index resets to 0 and the first label
                    // shows.
                    int index = 0;
                    int length = levels.length;
                    while (true) {
                        if (index < length) {
                            if (level == levels[index]) {
                                break;
                            }
                            index++;
                        } else {
                            index = 0;
                            break;
                        }
                    }
                    // A string array shorter than levels gives a fixed message instead of an index
                    // exception.
                    configuration.setValue(index < levelsDesc.length ? levelsDesc[index] : "Error:int[] ,string[] res don't match");
                    Context prefsContext = AppLockPrefs.getInstance(activity2).appContext;
                    // Mode 0 is Context.MODE_PRIVATE; the count goes into the app_lock file under
                    // wrong_password_entries_count.
                    SharedPreferences sharedPreferences = prefsContext.getSharedPreferences("app_lock", 0);
                    SharedPreferences.Editor edit = null;
                    if (sharedPreferences != null)
                        edit = sharedPreferences.edit();
                    if (edit == null) {
                        isSuccessful = false;
                    } else {
                        edit.putInt("wrong_password_entries_count", level);
                        // apply() writes in the background, so isSuccessful reflects only that an
                        // editor existed, not that the disk write finished.
                        edit.apply();
                        isSuccessful = true;
                    }
                    // Listeners hear of the change only after the new count was queued; code 12 is
                    // passed as it stands.
                    if (isSuccessful)
                        ConfigChangeController.notifyConfigChanged(12, prefsContext);
                }
                // Runs even when the activity is gone, so the dialog always closes after a choice.
                dialog5.dismissSafely(dialog5.getActivity());
                break;
            case 4:
                // Passes the row position saved on the dialog to the adapter's refreshSelection.
                ScanElviFenActivity.ToggleDeleteDialog dialog6 = (ScanElviFenActivity.ToggleDeleteDialog) this.target;
                int i4 = ScanElviFenActivity.ToggleDeleteDialog.VALUE;
                ((ScanElviFenActivity) dialog6.getActivity()).elviFenAdapter.refreshSelection(dialog6.adapterPosition);
                break;
            case 5:
                // The confirm click empties everything through the presenter's clearAll().
                ClipboardManagerActivity.ClearHistoryDialog dialog7 = (ClipboardManagerActivity.ClearHistoryDialog) this.target;
                int i5 = ClipboardManagerActivity.ClearHistoryDialog.UNSET;
                ((ClipboardManagerActivity) dialog7.getActivity()).getPresenter().clearAll();
                break;
            case 6:
                HowToEnableDocumentUIActivity.EnableExplorerForMiuiDialogFragment miuiDialog = (HowToEnableDocumentUIActivity.EnableExplorerForMiuiDialogFragment) this.target;
                Activity activity1 = miuiDialog.getActivity();
                if(activity1 != null) {
                    // -1 equals Activity.RESULT_OK; only the result is set here and the activity
                    // is not finished.
                    activity1.setResult(-1);
                }
                break;
            case 7:
                NotificationSettingActivity.FrequencyDialogFragment fragment = (NotificationSettingActivity.FrequencyDialogFragment) this.target;
                NotificationSettingActivity activity3 = (NotificationSettingActivity) fragment.getActivity();
                if (activity3 != null)
                {
                    // Rows 0 to 3 each store the row index as the reminder frequency. Each then
                    // rebuilds the settings list so the new value shows, and logs the index as a
                    // string. Any other row changes nothing.
                    switch (which) {
                        case 0: {
                            NotificationReminder.getInstance(activity3).saveMireRiaFrequency(0);
                            activity3.setupItems();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("junk_clean_reminder_frequency", String.valueOf(0));
                            Analytics.getInstance().sendEvent("click_junk_reminder_frequency", params);
                            break;
                        }

                        case 1: {
                            NotificationReminder.getInstance(activity3).saveMireRiaFrequency(1);
                            activity3.setupItems();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("junk_clean_reminder_frequency", String.valueOf(1));
                            Analytics.getInstance().sendEvent("click_junk_reminder_frequency", params);
                            break;
                        }

                        case 2: {
                            NotificationReminder.getInstance(activity3).saveMireRiaFrequency(2);
                            activity3.setupItems();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("junk_clean_reminder_frequency", String.valueOf(2));
                            Analytics.getInstance().sendEvent("click_junk_reminder_frequency", params);
                            break;
                        }

                        case 3: {
                            NotificationReminder.getInstance(activity3).saveMireRiaFrequency(3);
                            activity3.setupItems();
                            HashMap<String, String> params = new HashMap<>();
                            params.put("junk_clean_reminder_frequency", String.valueOf(3));
                            Analytics.getInstance().sendEvent("click_junk_reminder_frequency", params);
                            break;
                        }
                    }
                }
                break;
            case 8:
                // Confirming here closes the hosting activity.
                SuggestOneSaleActivity.ExitOfferDialogFragment dialogFragment1 = (SuggestOneSaleActivity.ExitOfferDialogFragment) this.target;
                int saleDefault = SuggestOneSaleActivity.ExitOfferDialogFragment.DEFAULT_VALUE;
                ((SuggestOneSaleActivity) dialogFragment1.getActivity()).finish();
                break;
            case 9:
                PrepareNetworkSpeedTestActivity.WifiNotAvailableDialogFragment dialog9 = (PrepareNetworkSpeedTestActivity.WifiNotAvailableDialogFragment) this.target;
                int i7 = PrepareNetworkSpeedTestActivity.WifiNotAvailableDialogFragment.defaultState;
                PrepareNetworkSpeedTestActivity activity4 = (PrepareNetworkSpeedTestActivity) dialog9.getActivity();
                if (activity4 != null) {
                    // The dialog only forwards the click while attached; the exit animation itself
                    // belongs to the activity.
                    activity4.animateExit();
                }
                break;
            case 10:
                SslErrorHandler handler = (SslErrorHandler) this.target;
                int i8 = SecureWebViewClient.defaultFlag;
                handler.proceed();
                break;
            case 11:
                AppPermissionsActivity.PermissionStatusDialog dialog11 = (AppPermissionsActivity.PermissionStatusDialog) this.target;
                AppPermissionsActivity activity5 = (AppPermissionsActivity) dialog11.getActivity();
                if (activity5 != null){
                    // Row 0 selects mode 0, which shows every group; any other row selects mode 1,
                    // which keeps only granted permissions.
                    int newIndex = which == 0 ? 0 : 1;
                    // Nothing is rebuilt or scrolled when the chosen mode is already active.
                    if (activity5.mode != newIndex) {
                        activity5.mode = newIndex;
                        if (newIndex == 0) {
                            // Mode 0 restores the unfiltered list held in adapter.groups.
                            activity5.adapter.setGroups(activity5.adapter.groups, true);
                            activity5.adapter.notifyDataSetChanged();
                            activity5.recyclerView.scrollToPosition(0);
                        } else if (newIndex == 1) {
                            PermissionDetailAdapter adapter = activity5.adapter;
                            List<ExpandableGroup<AppPermissionViewModel>> sensitiveGroups = adapter.groups;
                            // Index 0 is read as the sensitive group and index 1 as the normal
                            // group, so two groups are required. With fewer, only the scroll reset
                            // below runs.
                            if (sensitiveGroups != null && sensitiveGroups.size() >= 2) {
                                List<ExpandableGroup<AppPermissionViewModel>> normalGroups = adapter.expandedGroups;
                                // The filtered lists are built only while expandedGroups is empty,
                                // so later switches to mode 1 reuse the lists built the first
                                // time.
                                if (normalGroups.isEmpty()) {
                                    List<AppPermissionViewModel> items = new ArrayList();
                                    ExpandableGroup<AppPermissionViewModel> newSensitiveGroup = new ExpandableGroup<>("sensitive_permission", items);
                                    List<AppPermissionViewModel> items2 = new ArrayList();
                                    ExpandableGroup<AppPermissionViewModel> newNormalGroup = new ExpandableGroup<>("normal_permission", items2);
                                    ExpandableGroup<AppPermissionViewModel> originSensitiveGroup = adapter.groups.get(0);
                                    ExpandableGroup<AppPermissionViewModel> originNormalGroup = adapter.groups.get(1);
                                    for (AppPermissionViewModel permission : originSensitiveGroup.items) {
                                        // A null permission state counts as not granted.
                                        boolean isGranted = permission.permissionState != null && permission.permissionState.granted;
                                        // Existing placeholder rows are carried over, so an
                                        // originally empty group stays represented. E.g. three
                                        // sensitive permissions with one granted yield a group of
                                        // one.
                                        if (isGranted || (permission instanceof EmptyAppPermissionViewModel)) {
                                            items.add(permission);
                                        }
                                    }
                                    // When nothing was kept, a placeholder with an explanatory
                                    // string is added so the group never renders empty.
                                    if (items.isEmpty()) {
                                        String desc = adapter.context.getString(R.string.comment_permission_empty_sensitive);
                                        items.add(new EmptyAppPermissionViewModel(desc, true));
                                    }
                                    for (AppPermissionViewModel permission : originNormalGroup.items) {
                                        boolean isGranted2 = permission.permissionState != null && permission.permissionState.granted;
                                        if (isGranted2 || (permission instanceof EmptyAppPermissionViewModel)) {
                                            items2.add(permission);
                                        }
                                    }
                                    if (items2.isEmpty()) {
                                        String desc2 = adapter.context.getString(R.string.comment_permission_empty_normal);
                                        items2.add(new EmptyAppPermissionViewModel(desc2, false));
                                    }
                                    normalGroups.add(newSensitiveGroup);
                                    normalGroups.add(newNormalGroup);
                                }
                                // Shows the filtered groups, expands all of them, then marks each
                                // row changed by index so bound views refresh after expansion
                                // altered the item count.
                                adapter.setGroups(normalGroups, true);
                                adapter.notifyDataSetChanged();
                                adapter.expandAllGroups();
                                int tmpSize = adapter.getItemCount();
                                for(int position = 0;position < tmpSize;position++)
                                    adapter.notifyItemChanged(position);
                            }
                            // Runs even with fewer than two groups, so the list returns to the top
                            // after any mode change.
                            activity5.recyclerView.scrollToPosition(0);
                        }
                    }
                }
                break;
            case 12:
                WebBrowserActivity.ExitConfirmDialog dialog12 = (WebBrowserActivity.ExitConfirmDialog) this.target;
                int i10 = WebBrowserActivity.ExitConfirmDialog.DEFAULT_VALUE;
                WebBrowserActivity activity6 = (WebBrowserActivity) dialog12.getActivity();
                if (activity6 != null) {
                    // The confirm button leads to showClearedHistory() on the browser activity
                    // rather than closing the screen here.
                    activity6.showClearedHistory();
                }
                break;
            case 13:
                ProgressDialogFragment dialog13 = (ProgressDialogFragment) this.target;
                int i11 = ProgressDialogFragment.DEFAULT_STATE_CODE;
                // resultView decides which callback hears of the cancel: onResultCancelled when
                // set, onCancelled otherwise. With no listener the click has no effect.
                if (dialog13.resultView) {
                    ProgressDialogFragment.ProgressListener resultListener = dialog13.listener;
                    if (resultListener != null) {
                        resultListener.onResultCancelled();
                    }
                } else {
                    ProgressDialogFragment.ProgressListener resultListener = dialog13.listener;
                    if (resultListener != null) {
                        resultListener.onCancelled();
                    }
                }
                break;
            case 14:
                JsResult result1 = (JsPromptResult) this.target;
                int i12 = ThWebView.AlertChromeClient.defaultFlag;
                // Cancelling the prompt result ends the JavaScript prompt with no value returned
                // to the page.
                result1.cancel();
                break;
            // Every action code above 14, or below 0, reaches this branch.
            default:
                UpgradeDialogFragment dialog14 = (UpgradeDialogFragment) this.target;
                Activity activity7 = dialog14.getActivity();
                Class<AppLicenseUpgradeActivity> upgradeClass = null;
                // The upgrade screen opens only when isAdIdReady() returns true and the fragment
                // is attached; the dialog is dismissed either way.
                if (LicenseChecker.isAdIdReady()) {
                    upgradeClass = AppLicenseUpgradeActivity.class;
                }
                if(activity7 != null && upgradeClass != null) {
                    Intent intent = new Intent(activity7, upgradeClass);
                    activity7.startActivity((intent));
                }
                dialog14.dismiss();
                break;
        }
    }
}
