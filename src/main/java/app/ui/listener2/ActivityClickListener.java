/*
 * Routes one View click to one of many screen actions, picked by the integer caseId fixed at
 * construction, with target holding the activity, dialog fragment or view that the action works
 * on. Each branch casts target to the one type it expects, then finishes screens, starts other
 * activities, writes flags to SharedPreferences, shows popups or sends analytics events. The
 * pairing of caseId and target type is the contract every caller must keep: a mismatch fails with
 * ClassCastException only when the click arrives, and every id outside 0 to 28 falls through to
 * the ScreenCheckActivity branch.
 */
package app.ui.listener2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.antivirus.ui.activity.AntivirusAppsActivity;
import com.alsato.boost.antivirus.ui.activity.RealtimeVirusDetectedActivity;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.applock.ui.activity.AppLockResetPasswordActivity;
import com.alsato.boost.applock.ui.activity.AppLockSettingsActivity;
import com.alsato.boost.applock.ui.activity.ChooseLockPatternActivity;
import com.alsato.boost.applock.ui.activity.ChooseLockPinActivity;
import com.alsato.boost.applock.ui.activity.SecurityQuestionActivity;
import com.alsato.boost.applock.ui.view.LockingTitleBar;
import com.alsato.boost.applock.ui.view.LockingView;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.battery.ui.activity.BatteryDeveloperActivity;
import com.alsato.boost.batteryinfo.ui.activity.BatteryInfoMainActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.common.ui.activity.SuggestUpgradePremiumActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderMainActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderSettingsActivity;
import com.alsato.boost.selmemex.ui.activity.SelmeMexMainActivity;
import com.alsato.boost.mireria.ui.activity.MireRiaDeveloperActivity;
import com.alsato.boost.mireria.ui.activity.ScanJunkActivity;
import com.alsato.boost.main.ui.activity.AgreementActivity;
import com.alsato.boost.main.ui.activity.AppLicenseUpgradeActivity;
import com.alsato.boost.main.ui.activity.LandingActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.main.ui.activity.SuggestOneSaleActivity;
import com.alsato.boost.main.ui.activity.developer.LicenseDeveloperActivity;
import com.alsato.boost.main.ui.activity.developer.PermissionsDeveloperActivity;
import com.alsato.boost.main.ui.view.SideMessageView;
import com.alsato.boost.networkspeed.ui.activity.NetworkSpeedTestMainActivity;
import com.alsato.boost.networkspeed.ui.activity.PrepareNetworkSpeedTestActivity;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.news.ui.activity.NewsActivity;
import com.alsato.boost.permissionmanager.ui.activity.AppPermissionsActivity;
import com.alsato.boost.permissionmanager.ui.activity.PermissionManagerMainActivity;
import com.alsato.boost.screencheck.ui.activity.ScreenCheckActivity;
import com.welvelix.common.permissionguide.activity.DataDocumentGuideDialogActivity;
import com.welvelix.common.ui.view.TitleBar;

import alsato.antivirus.boost.applock.R;

import analytics.Analytics;
import applock.HashUtils;
import app.clipboard.ClipboardMonitor;
import crypto.AnswerCipher;
import app.ui.listener.MainSideMessageListener;
import app.popup.ActionPopup;

import java.util.ArrayList;
import java.util.HashMap;

// Shared click handler; caseId selects which screen's action runs.
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 28 each have their own branch and any other value,
     * negative ones included, runs the default branch.
     */
    public final int caseId;
    /**
     * Object the chosen branch acts on; its runtime type must match the cast made by the branch
     * for caseId, for example an AntivirusAppsActivity for 0 or a LockingView for 6.
     */
    public final Object target;

    /**
     * Stores both values unchanged; nothing is checked here, so a wrong pairing only shows up when
     * the click is handled.
     */
    public ActivityClickListener(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Shared by cases 7 and 28, which both switch their screen's title bar to View mode.
        TitleBar.TitleMode titleMode = TitleBar.TitleMode.View;
        switch (this.caseId) {
            case 0:
                AntivirusAppsActivity antivirusAppsActivity = (AntivirusAppsActivity) this.target;
                antivirusAppsActivity.getClass();
                // Launches the system uninstall request for the activity's packageName; the result
                // returns to that activity under request code 1.
                antivirusAppsActivity.startActivityForResult(new Intent("android.intent.action.DELETE", Uri.parse("package:" + antivirusAppsActivity.packageName)), 1);
                return;
            case 1:
                RealtimeVirusDetectedActivity realtimeVirusDetectedActivity = (RealtimeVirusDetectedActivity) this.target;
                realtimeVirusDetectedActivity.getClass();
                // Builds a one-item menu popup anchored at moreImageView, where item id 1 carries
                // the disable label and RealtimeDisableDialogListener receives the selection.
                ArrayList arrayList = new ArrayList(1);
                arrayList.add(new ActionPopup.ActionItem(1, realtimeVirusDetectedActivity.getString(R.string.disable)));
                ActionPopup actionPopup = new ActionPopup(realtimeVirusDetectedActivity, realtimeVirusDetectedActivity.moreImageView);
                actionPopup.useMenu = true;
                actionPopup.items = arrayList;
                actionPopup.listener = new RealtimeDisableDialogListener(realtimeVirusDetectedActivity);
                actionPopup.show();
                return;
            case 2:
                AppLockResetPasswordActivity appLockResetPasswordActivity = (AppLockResetPasswordActivity) this.target;
                // The typed answer is compared with the stored encrypted answer after decrypting
                // it with HashUtils.defaultSecret; the comparison ignores case, so "Blue" matches
                // a stored "blue".
                String securityAnswer = appLockResetPasswordActivity.answerEditText.getText().toString();
                SharedPreferences sharedPreferences = appLockResetPasswordActivity.getSharedPreferences("app_lock", 0);
                String key = HashUtils.defaultSecret;
                // A missing preferences object or a missing key passes null to decrypt.
                String config = sharedPreferences != null ? sharedPreferences.getString("encrypted_security_answer", null) : null;
                String expectedAnswer = AnswerCipher.decrypt(key, config);
                // On a mismatch the answer field shakes and the user stays on this screen to try
                // again.
                if (securityAnswer == null || !securityAnswer.equalsIgnoreCase(expectedAnswer)) {
                    Animation loadAnimation = AnimationUtils.loadAnimation(appLockResetPasswordActivity, R.anim.th_shake);
                    appLockResetPasswordActivity.answerEditText.startAnimation(loadAnimation);
                    return;
                }
                SharedPreferences sharedPreferences2 = appLockResetPasswordActivity.getSharedPreferences("app_lock", 0);
                // lock_type 1, also the fallback when nothing is stored or preferences are
                // missing, opens the pattern chooser; any other stored value opens the PIN
                // chooser, and both carry to_reset set to true.
                if ((sharedPreferences2 == null ? 1 : sharedPreferences2.getInt("lock_type", 1)) == 1) {
                    Intent intent = new Intent(appLockResetPasswordActivity, ChooseLockPatternActivity.class);
                    intent.putExtra("to_reset", true);
                    appLockResetPasswordActivity.startActivity(intent);
                } else {
                    Intent intent2 = new Intent(appLockResetPasswordActivity, ChooseLockPinActivity.class);
                    intent2.putExtra("to_reset", true);
                    appLockResetPasswordActivity.startActivity(intent2);
                }
                // Finishing after the chooser starts keeps the reset screen out of the back stack.
                appLockResetPasswordActivity.finish();
                return;
            case 3:
                AppLockSettingsActivity.ChooseLockTypeDialogFragment chooseLockTypeDialogFragment = (AppLockSettingsActivity.ChooseLockTypeDialogFragment) this.target;
                int lockTypeDialogValue = AppLockSettingsActivity.ChooseLockTypeDialogFragment.DEFAULT_VALUE;
                // The dialog is dismissed first; if it is no longer attached, getActivity returns
                // null and no reset screen opens.
                chooseLockTypeDialogFragment.dismiss();
                AppLockSettingsActivity appLockSettingsActivity = (AppLockSettingsActivity) chooseLockTypeDialogFragment.getActivity();
                if (appLockSettingsActivity != null) {
                    AppLockSettingsActivity.startResetLockActivity(appLockSettingsActivity, 2);
                    return;
                }
                return;
            case 4:
                SecurityQuestionActivity securityQuestionActivity = (SecurityQuestionActivity) this.target;
                int questionIndex = SecurityQuestionActivity.DEFAULT_INDEX;
                securityQuestionActivity.getClass();
                // Opens the app lock main screen and finishes the question screen so back does not
                // lead to it.
                securityQuestionActivity.startActivity(new Intent(securityQuestionActivity, AppLockMainActivity.class));
                securityQuestionActivity.finish();
                return;
            case 5:
                LockingTitleBar lockingTitleBar = (LockingTitleBar) this.target;
                PopupWindow popupWindow = lockingTitleBar.morePopupWindow;
                // Clicks only open the menu: while it is already showing nothing happens. The
                // popup is created on the first click and reused on later ones.
                if (popupWindow == null || !popupWindow.isShowing()) {
                    if (lockingTitleBar.morePopupWindow == null) {
                        lockingTitleBar.morePopupWindow = lockingTitleBar.new MorePopupWindow(lockingTitleBar.popupContainer);
                    }
                    lockingTitleBar.morePopupWindow.showAsDropDown(lockingTitleBar.moreView);
                    return;
                }
                return;
            case 6:
                LockingView lockingView = (LockingView) this.target;
                // Flips the hide-pattern-path checkbox, then passes the new state, read back from
                // the checkbox, to the callback with type 4.
                boolean isChecked = lockingView.hidePatternPathMenu.checkBox.isChecked();
                lockingView.hidePatternPathMenu.setMenuChecked(!isChecked);
                lockingView.callback.onLockTypeChanged(4, lockingView.hidePatternPathMenu.checkBox.isChecked());
                // The title bar's menu is closed only if it was ever created.
                PopupWindow popupWindow2 = lockingView.titleBar.morePopupWindow;
                if (popupWindow2 != null) {
                    popupWindow2.dismiss();
                    return;
                }
                return;
            case 7:
                ((AppManagerActivity) this.target).titleBar.setTitleMode(titleMode);
                return;
            case 8:
                BatteryDeveloperActivity batteryDeveloperActivity = (BatteryDeveloperActivity) this.target;
                // Cases 8, 10, 14, 20, 21, 23, 25 and 26 only finish their target activity.
                batteryDeveloperActivity.finish();
                return;
            case 9:
                ClipboardManagerActivity clipboardManagerActivity = (ClipboardManagerActivity) this.target;
                int ENABLED = ClipboardManagerActivity.UNSET;
                // The enabled flag is written before monitoring starts; if no editor is available
                // the flag is not saved, yet monitoring still begins and the enable prompt is
                // hidden.
                SharedPreferences clipboardPreferences = clipboardManagerActivity.getSharedPreferences("clipboard_manager", 0);
                SharedPreferences.Editor edit = clipboardPreferences != null ? clipboardPreferences.edit() : null;
                if (edit != null) {
                    edit.putBoolean("clipboard_manager_enabled", true);
                    edit.apply();
                }
                ClipboardMonitor.getInstance(clipboardManagerActivity).startMonitoring();
                clipboardManagerActivity.enableLayout.setVisibility(View.GONE);
                return;
            case 10:
                SuggestUpgradePremiumActivity suggestUpgradePremiumActivity = (SuggestUpgradePremiumActivity) this.target;
                suggestUpgradePremiumActivity.finish();
                return;
            case 11:
                EmptyFolderMainActivity emptyFolderMainActivity = (EmptyFolderMainActivity) this.target;
                // Works as a two-step back: visibility 0 is View.VISIBLE, so a first click hides
                // the open paths list and only a click made while it is hidden finishes the
                // screen.
                if (emptyFolderMainActivity.pathsContainer.getVisibility() == 0) {
                    emptyFolderMainActivity.pathsContainer.setVisibility(View.GONE);
                    return;
                } else {
                    emptyFolderMainActivity.finish();
                    return;
                }
            case 12:
                EmptyFolderSettingsActivity.GrantPermissionDialogFragment grantPermissionDialogFragment = (EmptyFolderSettingsActivity.GrantPermissionDialogFragment) this.target;
                int REQUEST_CODE = EmptyFolderSettingsActivity.GrantPermissionDialogFragment.DEFAULT_MODE;
                EmptyFolderSettingsActivity emptyFolderSettingsActivity = (EmptyFolderSettingsActivity) grantPermissionDialogFragment.getActivity();
                if (emptyFolderSettingsActivity != null) {
                    // Ask for tree access to Android/data, then show the guide on top of the picker.
                    DocumentFile fromTreeUri = DocumentFile.fromTreeUri(emptyFolderSettingsActivity, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
                    // The tree picker opens with request code 43; the INITIAL_URI extra pointing
                    // it at that folder is added only on API 26 and above.
                    Intent intent3 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    intent3.addFlags(195);
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent3.putExtra("android.provider.extra.INITIAL_URI", fromTreeUri.getUri());
                    }
                    // The guide starts only if launching the picker did not throw, since both
                    // calls share this try; the dialog is dismissed in either case.
                    try {
                        emptyFolderSettingsActivity.startActivityForResult(intent3, 43);
                        int guideDefaultValue = DataDocumentGuideDialogActivity.DEFAULT_VALUE;
                        Intent intent4 = new Intent(emptyFolderSettingsActivity, DataDocumentGuideDialogActivity.class);
                        intent4.addFlags(268435456);
                        emptyFolderSettingsActivity.startActivity(intent4);
                    } catch (ActivityNotFoundException e2) {
                        e2.printStackTrace();
                    }
                    grantPermissionDialogFragment.dismissSafely(emptyFolderSettingsActivity);
                    return;
                }
                return;
            case 13:
                SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment suggestCreateGameShortcutDialogFragment = (SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment) this.target;
                int noFlag = SelmeMexMainActivity.SuggestCreateGameShortcutDialogFragment.NO_FLAG;
                Activity activity = suggestCreateGameShortcutDialogFragment.getActivity();
                // Without an attached activity nothing happens; otherwise the dialog closes and
                // the host is finished only when shouldCancelFinish is set.
                if (activity != null) {
                    suggestCreateGameShortcutDialogFragment.dismissSafely(suggestCreateGameShortcutDialogFragment.getActivity());
                    if (suggestCreateGameShortcutDialogFragment.shouldCancelFinish) {
                        SelmeMexMainActivity.log.logDebugText("pressed cancel to finish activity");
                        activity.finish();
                        return;
                    }
                    return;
                }
                return;
            case 14:
                MireRiaDeveloperActivity mireRiaDeveloperActivity = (MireRiaDeveloperActivity) this.target;
                mireRiaDeveloperActivity.finish();
                return;
            case 15:
                ScanJunkActivity.FileAccessGrantDialogFragment fileAccessGrantDialogFragment = (ScanJunkActivity.FileAccessGrantDialogFragment) this.target;
                int defaultArg = ScanJunkActivity.FileAccessGrantDialogFragment.DEFAULT_ARG;
                // Only closes the dialog; nothing is requested on this button.
                fileAccessGrantDialogFragment.dismissSafely(fileAccessGrantDialogFragment.getActivity());
                return;
            case 16:
                AgreementActivity agreementActivity = (AgreementActivity) this.target;
                int agreementValue = AgreementActivity.ZERO_VALUE;
                // The agreed flag is written before moving to LandingActivity, and finishing keeps
                // the agreement screen out of the back stack.
                SharedPreferences sharedPreferences3 = agreementActivity.getSharedPreferences("main", 0);
                SharedPreferences.Editor edit2 = sharedPreferences3 != null ? sharedPreferences3.edit() : null;
                if (edit2 != null) {
                    edit2.putBoolean("is_agreement_agreed", true);
                    edit2.apply();
                }
                agreementActivity.startActivity(new Intent(agreementActivity, LandingActivity.class));
                agreementActivity.finish();
                return;
            case 17:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.getClass();
                // Opens battery info and records the CLK_PrimaryBattery event with no parameters.
                mainActivity.startActivity(new Intent(mainActivity, BatteryInfoMainActivity.class));
                Analytics.getInstance().sendEvent("CLK_PrimaryBattery", null);
                return;
            case 18:
                MainActivity.IgnoreBatteryOptimizationDialogFragment ignoreBatteryDialogFragment = (MainActivity.IgnoreBatteryOptimizationDialogFragment) this.target;
                int ignoreBatteryDialogValue = MainActivity.IgnoreBatteryOptimizationDialogFragment.DEFAULT_VALUE;
                // The canceled event is sent even when the dialog has no activity to dismiss
                // against.
                FragmentActivity activity2 = ignoreBatteryDialogFragment.getActivity();
                if (activity2 != null) {
                    ignoreBatteryDialogFragment.dismissSafely(activity2);
                }
                Analytics batteryAnalytics = Analytics.getInstance();
                HashMap hashMap = new HashMap();
                hashMap.put("result", "canceled");
                hashMap.put("from", "MainUI");
                batteryAnalytics.sendEvent("PER_IgnoreBattery", hashMap);
                return;
            case 19:
                SuggestOneSaleActivity suggestOneSaleActivity = (SuggestOneSaleActivity) this.target;
                // With no product loaded, this falls back to the general upgrade screen and
                // closes; otherwise the purchase starts for productItem and this screen stays
                // open. Both paths use SuggestOneSale as the source tag.
                if (suggestOneSaleActivity.productItem == null) {
                    AppLicenseUpgradeActivity.start(suggestOneSaleActivity, "SuggestOneSale");
                    suggestOneSaleActivity.finish();
                    return;
                } else {
                    suggestOneSaleActivity.getPresenter().startPurchase(suggestOneSaleActivity.productItem, "SuggestOneSale");
                    return;
                }
            case 20:
                LicenseDeveloperActivity licenseDeveloperActivity = (LicenseDeveloperActivity) this.target;
                licenseDeveloperActivity.finish();
                return;
            case 21:
                PermissionsDeveloperActivity permissionsDeveloperActivity = (PermissionsDeveloperActivity) this.target;
                permissionsDeveloperActivity.finish();
                return;
            case 22:
                SideMessageView.Callback callback = ((SideMessageView) this.target).callback;
                // Does nothing when no callback is set; a set callback must be a
                // MainSideMessageListener or the cast throws.
                if (callback != null) {
                    MainSideMessageListener mainSideMessageListener = (MainSideMessageListener) callback;
                    MainActivity mainActivity2 = mainSideMessageListener.activity;
                    mainActivity2.getClass();
                    AppLicenseUpgradeActivity.start(mainActivity2, "SideMessage");
                    // After opening the upgrade screen, the close time in milliseconds is stored
                    // under close_premium_side_message_time, then the view is hidden and
                    // sideMessageShown is cleared so the flag matches what is on screen.
                    long currentTimeMillis = System.currentTimeMillis();
                    SharedPreferences sharedPreferences4 = mainActivity2.getSharedPreferences("main", 0);
                    SharedPreferences.Editor edit3 = sharedPreferences4 != null ? sharedPreferences4.edit() : null;
                    if (edit3 != null) {
                        edit3.putLong("close_premium_side_message_time", currentTimeMillis);
                        edit3.apply();
                    }
                    mainSideMessageListener.activity.sideMessageView.setVisibility(View.GONE);
                    mainSideMessageListener.activity.sideMessageShown = false;
                    Analytics sideMessageAnalytics = Analytics.getInstance();
                    HashMap hashMap2 = new HashMap();
                    hashMap2.put("content", "UpgradeLicense");
                    sideMessageAnalytics.sendEvent("CLK_SideMessage", hashMap2);
                    return;
                }
                return;
            case 23:
                NetworkSpeedTestMainActivity networkSpeedTestMainActivity = (NetworkSpeedTestMainActivity) this.target;
                int speedTestState = NetworkSpeedTestMainActivity.defaultState;
                networkSpeedTestMainActivity.finish();
                return;
            case 24:
                PrepareNetworkSpeedTestActivity prepareNetworkSpeedTestActivity = (PrepareNetworkSpeedTestActivity) this.target;
                // Without Wi-Fi a reminder dialog is shown under the tag
                // WifiReminderDialogFragment and the screen stays; with Wi-Fi the exit animation
                // runs instead.
                if (!prepareNetworkSpeedTestActivity.wifiConnected) {
                    new PrepareNetworkSpeedTestActivity.WifiNotAvailableDialogFragment().showWithTag(prepareNetworkSpeedTestActivity, "WifiReminderDialogFragment");
                    return;
                } else {
                    prepareNetworkSpeedTestActivity.animateExit();
                    return;
                }
            case 25:
                NetworkTrafficMainActivity networkTrafficMainActivity = (NetworkTrafficMainActivity) this.target;
                networkTrafficMainActivity.finish();
                return;
            case 26:
                NewsActivity newsActivity = (NewsActivity) this.target;
                newsActivity.finish();
                return;
            case 27:
                AppPermissionsActivity appPermissionsActivity = (AppPermissionsActivity) this.target;
                appPermissionsActivity.getClass();
                // The event records the package name before the system app details page for that
                // same package opens.
                Analytics permissionAnalytics = Analytics.getInstance();
                HashMap hashMap3 = new HashMap();
                hashMap3.put("package_name", appPermissionsActivity.packageName);
                permissionAnalytics.sendEvent("CLK_PM_ManagePermission", hashMap3);
                Intent intent5 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent5.setData(Uri.fromParts("package", appPermissionsActivity.packageName, null));
                appPermissionsActivity.startActivity(intent5);
                return;
            case 28:
                ((PermissionManagerMainActivity) this.target).titleBar.setTitleMode(titleMode);
                return;
            default:
                // Reached for every caseId not matched above, so any such id must come with a
                // ScreenCheckActivity target.
                ScreenCheckActivity screenCheckActivity = (ScreenCheckActivity) this.target;
                int screenCheckFlag = ScreenCheckActivity.defaultFlag;
                screenCheckActivity.finish();
                return;
        }
    }
}
