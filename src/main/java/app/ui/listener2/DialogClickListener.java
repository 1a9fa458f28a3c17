/*
 * Routes one dialog button press to an action chosen by the caseId fixed at construction, with
 * target holding the dialog fragment or JsResult that the action works on. Most branches reach the
 * hosting activity through getActivity, then call its presenter, dismiss the dialog, finish the
 * screen or start another activity. Case 1 is the longest path: it stores the selected packages as
 * a pending action, then either backs them up at once or first requests storage access, in a way
 * that depends on the API level. The which argument is never read, so the same action runs for
 * whichever button the listener is attached to.
 */
package app.ui.listener2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.webkit.JsResult;

import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.antivirus.ui.activity.AntivirusAppsActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.alsato.boost.main.ui.activity.AppLicenseUpgradeActivity;
import com.alsato.boost.networkspeed.ui.activity.PrepareNetworkSpeedTestActivity;
import com.alsato.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.welvelix.common.ui.view.ThWebView;

import java.util.HashSet;

import listadapter.GroupedListAdapter;
import com.alsato.boost.appmanager.ui.presenter.AppManagerPresenter;
import app.browser3.AppDataPaths;
import app.ads.TaskCallback;
import com.adtiny.core.AdManager;
import viewcontract.AppSelectionView;
import app.elvifen.group.SizeGroup;
import app.license.LicenseChecker;
import app.core2.ThLogger;
import permission.PermissionHelper;
import permission.PermissionRequester;
import upgrade.UpgradeDialogFragment;

// Shared dialog button handler; caseId selects which dialog's action runs.
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch; 0 to 6 have their own branch and any other value runs the upgrade branch.
     */
    public final int caseId;
    /**
     * Must have the type that the branch for caseId casts to, such as JsResult for 6 or
     * UpgradeDialogFragment for any unmatched id.
     */
    public final Object target;

    public DialogClickListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Class cls = null;
        int i;
        switch (this.caseId) {
            case 0:
                AntivirusAppsActivity.AddIgnoreListDialog addIgnoreListDialog = (AntivirusAppsActivity.AddIgnoreListDialog) this.target;
                int ignoreDialogValue = AntivirusAppsActivity.AddIgnoreListDialog.DEFAULT_ID;
                AntivirusAppsActivity antivirusAppsActivity = (AntivirusAppsActivity) addIgnoreListDialog.getActivity();
                // Adds the activity's current packageName to the ignore list through its
                // presenter; with no attached activity the press is dropped.
                if (antivirusAppsActivity != null) {
                    antivirusAppsActivity.getPresenter().addIgnoredApp(antivirusAppsActivity.packageName);
                    return;
                }
                return;
            case 1:
                AppManagerActivity.BackupConfirmDialog backupConfirmDialogFragment = (AppManagerActivity.BackupConfirmDialog) this.target;
                int backupDialogId = AppManagerActivity.BackupConfirmDialog.ID;
                FragmentActivity activity = backupConfirmDialogFragment.getActivity();
                // instanceof is also false for a null activity, so a detached dialog does nothing.
                if (activity instanceof AppManagerActivity) {
                    AppManagerActivity appManagerActivity = (AppManagerActivity) activity;
                    HashSet hashSet = appManagerActivity.selectedPackages;
                    // The selection is saved as the pending action before any permission request,
                    // and its size is logged, 0 when the set is null.
                    appManagerActivity.pendingAction = new AppManagerActivity.PendingPackageAction(null, hashSet);
                    StringBuilder builder = new StringBuilder("backup selectedPackages: ");
                    builder.append(hashSet != null ? hashSet.size() : 0);
                    ThLogger thLogger = AppManagerActivity.LOG;
                    thLogger.logWarning(builder.toString(), null);
                    // With a null set only the pending action and the log entry remain.
                    if (hashSet != null) {
                        // On API 30 and above backup needs all-files access: if it is granted the
                        // presenter backs up at once, otherwise the settings request goes out with
                        // code 1647 and the next app-open ad is skipped.
                        if (Build.VERSION.SDK_INT >= 30) {
                            if (Environment.isExternalStorageManager()) {
                                AppManagerPresenter appManagerPresenter = (AppManagerPresenter) appManagerActivity.getPresenter();
                                appManagerPresenter.backupApps(hashSet);
                                return;
                            }
                            PermissionHelper.requestAllFilesAccess(appManagerActivity, 1647, true);
                            AdManager.getInstance().getClass();
                            AdManager.skipNextAppOpenAd();
                            return;
                        }
                        // Below API 30 the runtime storage permissions are checked; if any are
                        // missing a request starts with a TaskCallback holding the activity and
                        // the set, else backup runs right away.
                        PermissionRequester permissionRequester = appManagerActivity.permissionRequester;
                        String[] strArr = appManagerActivity.storagePermissions;
                        if (!permissionRequester.hasPermissions(strArr)) {
                            appManagerActivity.permissionRequester.startRequest(strArr, new TaskCallback(3, appManagerActivity, hashSet), false);
                            return;
                        } else {
                            AppManagerPresenter appManagerPresenter2 = (AppManagerPresenter) appManagerActivity.getPresenter();
                            appManagerPresenter2.backupApps(hashSet);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 2:
                ClipboardManagerActivity.EditClipContentDialog editClipContentDialog = (ClipboardManagerActivity.EditClipContentDialog) this.target;
                int editDialogValue = ClipboardManagerActivity.EditClipContentDialog.UNSET;
                editClipContentDialog.dismissSafely(editClipContentDialog.getActivity());
                return;
            case 3:
                DuplicateFilesMainActivity.ConfirmDeleteDialogFragment confirmDeleteDialogFragment = (DuplicateFilesMainActivity.ConfirmDeleteDialogFragment) this.target;
                int deleteDialogValue = DuplicateFilesMainActivity.ConfirmDeleteDialogFragment.ID;
                // Unions the keys of every group in the adapter and passes them to
                // showSelectedApps; groups {a, b} and {b, c} give {a, b, c}, and no groups give an
                // empty set.
                DuplicateFilesMainActivity duplicateFilesMainActivity = (DuplicateFilesMainActivity) confirmDeleteDialogFragment.getActivity();
                AppSelectionView appSelectionView = duplicateFilesMainActivity.getPresenter();
                GroupedListAdapter adapter = duplicateFilesMainActivity.adapter;
                adapter.getClass();
                HashSet hashSet2 = new HashSet();
                int groupCount = adapter.getGroupCount();
                for (i = 0; i < groupCount; i++) {
                    hashSet2.addAll(((SizeGroup) adapter.getGroup(i)).keys);
                }
                appSelectionView.showSelectedApps(hashSet2);
                return;
            case 4:
                PrepareNetworkSpeedTestActivity.WifiNotAvailableDialogFragment wifiNotAvailableDialogFragment = (PrepareNetworkSpeedTestActivity.WifiNotAvailableDialogFragment) this.target;
                int wifiDialogState = PrepareNetworkSpeedTestActivity.WifiNotAvailableDialogFragment.defaultState;
                PrepareNetworkSpeedTestActivity prepareNetworkSpeedTestActivity = (PrepareNetworkSpeedTestActivity) wifiNotAvailableDialogFragment.getActivity();
                if (prepareNetworkSpeedTestActivity != null) {
                    // Closes the dialog and then finishes the speed test preparation screen.
                    wifiNotAvailableDialogFragment.dismissSafely(prepareNetworkSpeedTestActivity);
                    prepareNetworkSpeedTestActivity.finish();
                    return;
                }
                return;
            case 5:
                WebBrowserActivity.SuggestCreateShortcutDialog suggestCreateShortcutDialog = (WebBrowserActivity.SuggestCreateShortcutDialog) this.target;
                int shortcutDialogValue = WebBrowserActivity.SuggestCreateShortcutDialog.DEFAULT_VALUE;
                // Creates the secure browser shortcut for the dialog's activity.
                AppDataPaths.createSecureBrowserShortcut(suggestCreateShortcutDialog.getActivity());
                return;
            case 6:
                JsResult jsResult = (JsResult) this.target;
                int chromeClientValue = ThWebView.AlertChromeClient.defaultFlag;
                // Confirms the JavaScript dialog that the page is waiting on.
                jsResult.confirm();
                return;
            default:
                UpgradeDialogFragment upgradeDialogFragment = (UpgradeDialogFragment) this.target;
                Activity activity2 = upgradeDialogFragment.getActivity();
                // With the checker unavailable, cls is null and no upgrade screen is opened.
                if (LicenseChecker.isAdIdReady()) {
                    LicenseChecker.adIdFetcher.getClass();
                    cls = AppLicenseUpgradeActivity.class;
                }
                // The upgrade screen opens only when both an activity and a class are present,
                // while the dialog is dismissed in every case.
                if (activity2 != null && cls != null) {
                    Intent upgradeIntent = new Intent(activity2, cls);
                    activity2.startActivity(upgradeIntent);
                }
                upgradeDialogFragment.dismiss();
                return;
        }
    }
}
