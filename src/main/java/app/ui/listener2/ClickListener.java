/*
 * Handles clicks for many screens through one listener class. The integer fixed at construction
 * picks a branch of a switch, and the stored object is cast to the screen, dialog or view that
 * branch expects. Most branches finish an activity or show a dialog fragment. Others open
 * permission pages, total the selected apps before an uninstall prompt, or decide what the
 * junk-clean button does. The id and the target must match, because a mismatched pair fails with a
 * ClassCastException only when the click arrives. Ids outside 0 to 28 all fall to the default
 * branch, which treats the target as the screen-check activity.
 */
package app.ui.listener2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.antivirus.ui.activity.AntivirusAppsActivity;
import com.alsato.boost.antivirus.ui.activity.AntivirusDeveloperActivity;
import com.alsato.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.alsato.boost.cysarel.ui.activity.CysaRelActivity;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.applock.ui.activity.AppLockSettingsActivity;
import com.alsato.boost.applock.ui.activity.ChooseLockPinActivity;
import com.alsato.boost.applock.ui.view.LockingView;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.batteryinfo.ui.activity.BatteryInfoMainActivity;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.common.ui.activity.SuggestIgnoreBatteryActivity;
import com.alsato.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderSettingsActivity;
import com.alsato.boost.selmemex.ui.activity.SelmeMexAnimActivity;
import com.alsato.boost.mireria.ui.activity.ScanJunkActivity;
import com.alsato.boost.main.ui.activity.AppLicenseUpgradeActivity;
import com.alsato.boost.main.ui.activity.AppShareActivity;
import com.alsato.boost.main.ui.activity.ChristmasSaleActivity;
import com.alsato.boost.main.ui.activity.MainActivity;
import com.alsato.boost.main.ui.activity.NotificationSettingActivity;
import com.alsato.boost.main.ui.activity.PrivacyActivity;
import com.alsato.boost.main.ui.activity.SuggestRemoveAdsActivity;
import com.alsato.boost.main.ui.activity.developer.NotificationReminderDeveloperActivity;
import com.alsato.boost.networktraffic.ui.activity.NetworkTrafficMainActivity;
import com.alsato.boost.telsara.ui.activity.TelsaRaMainActivity;
import com.alsato.boost.permissionmanager.ui.activity.PermissionManagerMainActivity;
import com.alsato.boost.screencheck.ui.activity.ScreenCheckActivity;
import com.welvelix.common.permissionguide.activity.DataDocumentGuideDialogActivity;

import app.storage2.LongCache;
import com.alsato.boost.clipboardmanager.ui.presenter.ClipboardManagerPresenter;
import app.core.AppAdsManager;
import permission2.AdPlacementProvider;
import permission2.BasePermissionUtil;
import app.screencheck.ScreenCheckResetListener;
import permission.PermissionHelper;
import task.result.TaskResultFragment;

import java.util.HashSet;

public final class ClickListener implements android.view.View.OnClickListener
{
	/**
	 * Chooses the switch branch in onClick; ids 0 to 28 have their own branch and any other value
	 * runs the default one.
	 */
	public final int clickId;
	/**
	 * Object the chosen branch casts and acts on; its type must be the one the branch for clickId
	 * expects, and the listener keeps a reference to it for as long as the listener lives.
	 */
	public final Object target;

	@Override
	public final void onClick(View v)
	{
		switch (clickId)
		{
			case 0:
			{
				Activity activity = (AntivirusAppsActivity) target;
				activity.finish();
				return;
			}
			case 1:
			{
				Activity activity = (AntivirusDeveloperActivity) target;
				activity.finish();
				return;
			}
			case 2:
			{
				AntivirusMainActivity activity = (AntivirusMainActivity) target;
				boolean dialogShown = false;
				// While a scan runs, the click shows a confirmation dialog instead of leaving; the
				// flag lets finish run only when no dialog was shown.
				if (activity.isScanInProgress)
				{
					new AntivirusMainActivity.ConfirmExitScanDialogFragment().showSafely(activity, "ConfirmExitScanDialogFragment");
					dialogShown = true;
				}
				if (!dialogShown)
					activity.finish();
				return;
			}
			case 3:
			{
				CysaRelActivity activity = (CysaRelActivity) target;
				AppAdsManager.requestUsageAccess(activity);
				return;
			}
			case 4:
			{
				AppLockMainActivity.GrantFloatWindowDialog dialog = (AppLockMainActivity.GrantFloatWindowDialog) target;
				FragmentActivity activity = dialog.getActivity();
				BasePermissionUtil permissionUtil = AdPlacementProvider.getHelper();
				permissionUtil.openPermissionPage(activity, permissionUtil.createRequest(1));
				com.adtiny.core.AdManager.getInstance();
				com.adtiny.core.AdManager.skipNextAppOpenAd();
				// The host activity is fetched again after dismissing and cast to
				// AppLockMainActivity, so this dialog must be shown from that screen;
				// passLockForNextStop is set there after the permission page has been launched.
				dialog.dismissSafely(dialog.getActivity());
				((AppLockMainActivity) dialog.getActivity()).passLockForNextStop = true;
				return;
			}
			case 5:
			{
				Activity activity = (AppLockSettingsActivity) target;
				activity.finish();
				return;
			}
			case 6:
			{
				ChooseLockPinActivity activity = (ChooseLockPinActivity) target;
				activity.onConfirmClicked();
				return;
			}
			case 7:
			{
				LockingView view = (LockingView) target;
				// Reports status 2 to the view's callback, then closes the title bar's more menu;
				// the popup can be null, hence the check.
				view.callback.onPatternStatusChanged(2);
				PopupWindow popupWindow = view.titleBar.morePopupWindow;
				if (popupWindow != null)
					popupWindow.dismiss();
				return;
			}
			case 8:
			{
				AppManagerActivity activity = (AppManagerActivity) target;
				HashSet<String> selectedPackages = activity.selectedPackages;
				// A null or empty selection makes the click do nothing.
				if (selectedPackages != null && selectedPackages.size() > 0)
				{
					LongCache sizeCache = LongCache.getInstance();
					long totalSize = 0L;
					for (String packageName : selectedPackages)
					{
						long size = sizeCache.getValue(packageName);
						// Sizes equal to -2 stay out of the total and every other cached value is
						// added; for cached sizes 100, -2 and 50 the dialog gets a total of 150
						// and a count of 3.
						if (size != -2L)
							totalSize += size;
					}
					int count = selectedPackages.size();
					AppManagerActivity.UninstallConfirmDialog dialog = new AppManagerActivity.UninstallConfirmDialog();
					Bundle bundle = new Bundle();
					// The count and the summed size reach the confirm dialog as arguments under
					// these keys.
					bundle.putInt("UNINSTALL_APPS_COUNT", count);
					bundle.putLong("FREE_UP_SPACE_SIZE", totalSize);
					dialog.setArguments(bundle);
					dialog.showWithTag(activity, "uninstall_confirm_dialog");
				}
				return;
			}
			case 9:
			{
				BatteryInfoMainActivity activity = (BatteryInfoMainActivity) target;
				activity.finish();
				return;
			}
			case 10:
			{
				ScanElviFenActivity activity = (ScanElviFenActivity) target;
				ScanElviFenActivity.FilterDialog.newInstance(2).showWithTag(activity, "TypeFilterDialogFragment");
				return;
			}
			case 11:
			{
				ClipboardManagerActivity activity = (ClipboardManagerActivity) target;
				((ClipboardManagerPresenter) activity.getPresenter()).showEmpty();
				return;
			}
			case 12:
			{
				Fragment fragment = (TaskResultFragment) target;
				FragmentActivity activity = fragment.getActivity();
				// instanceof is false for a null activity, so a detached fragment, or a host
				// without the Callback interface, makes the click do nothing.
				if (activity instanceof TaskResultFragment.Callback)
					((TaskResultFragment.Callback) activity).exitResultPage();
				return;
			}
			case 13:
			{
				SuggestIgnoreBatteryActivity.SuggestIgnoreBatteryDialogFragment dialog = (SuggestIgnoreBatteryActivity.SuggestIgnoreBatteryDialogFragment) target;
				FragmentActivity activity = dialog.getActivity();
				// A detached dialog has no activity; in that case neither the battery-optimization
				// request nor the dismissal happens.
				if (activity != null)
				{
					PermissionHelper.requestIgnoreBatteryOptimizations(activity, 257);
					dialog.dismissSafely(activity);
				}
				return;
			}
			case 14:
			{
				Context context = (DeviceStatusActivity) target;
				context.startActivity(new Intent(context, ScreenCheckActivity.class));
				return;
			}
			case 15:
			{
				Activity activity = (EmptyFolderSettingsActivity) target;
				activity.finish();
				return;
			}
			case 16:
			{
				SelmeMexAnimActivity activity = (SelmeMexAnimActivity) target;
				activity.finish();
				return;
			}
			case 17:
			{
				ScanJunkActivity activity = (ScanJunkActivity) target;
				// The clean button does nothing until a scan result exists.
				if (activity.scanResult != null)
				{
					// The private prefs file junk_clean counts how often the data-access dialog
					// has appeared; a null prefs object counts as zero.
					SharedPreferences sharedPreferences = activity.getSharedPreferences("junk_clean", 0);
					int shownCount;
					if (sharedPreferences == null)
						shownCount = 0;
					else
						shownCount = sharedPreferences.getInt("show_data_access_permission_dialog_count", 0);
					// The data-access dialog shows only while shouldAskDataAccess holds and the
					// stored count is below 3. Each showing writes the count plus one, so it
					// appears at counts 0, 1 and 2, and at 3 the click moves on to the all-files
					// check.
					if (activity.shouldAskDataAccess && shownCount < 3)
					{
						ScanJunkActivity.FindCacheGrantDialogFragment dialog = new ScanJunkActivity.FindCacheGrantDialogFragment();
						Bundle bundle = new Bundle();
						bundle.putBoolean("CLOSE_TO_CLEAN", true);
						dialog.setArguments(bundle);
						dialog.showWithTag(activity, "AskForUsageAccessDialogFragment");
						SharedPreferences.Editor editor = null;
						// The prefs are fetched again for writing, and apply saves in the
						// background; if no editor can be had, the count is not raised.
						SharedPreferences countPreferences = activity.getSharedPreferences("junk_clean", 0);
						if (countPreferences != null)
							editor = countPreferences.edit();
						if (editor != null)
						{
							editor.putInt("show_data_access_permission_dialog_count", shownCount + 1);
							editor.apply();
						}
					}
					else
					{
						// SDK 30 is Android 11; below it the all-files check is skipped and
						// cleaning starts at once.
						boolean isAndroid11OrAbove = Build.VERSION.SDK_INT >= 30;
						// Cleaning waits only when all-files access is missing and the activity
						// also says it should ask; otherwise startClean runs.
						if (isAndroid11OrAbove && !AppAdsManager.hasAllFilesAccess(activity) && activity.shouldRequestAllFilesAccess())
						{
							ScanJunkActivity.LOG.logDebugText("AppAllFilesAccessGranted not granted, ask user to grant");
							new ScanJunkActivity.FileAccessGrantDialogFragment().showWithTag(activity, "AskForAppAllFilesAccessDialogFragment");
						}
						else
						{
							ScanJunkActivity.LOG.logDebugText("AppAllFilesAccessGranted granted");
							activity.startClean();
						}
					}
				}
				return;
			}
			case 18:
			{
				ScanJunkActivity.FindCacheGrantDialogFragment dialog = (ScanJunkActivity.FindCacheGrantDialogFragment) target;
				ScanJunkActivity activity = (ScanJunkActivity) dialog.getActivity();
				if (activity != null)
				{
					int sdkInt = Build.VERSION.SDK_INT;
					// From SDK 33 (Android 13) the click sends the user to usage access and marks
					// pendingResumeCheck. Older versions open the system folder picker at the
					// Android/data tree of primary storage instead.
					if (sdkInt >= 33)
					{
						AppAdsManager.requestUsageAccess(activity);
						activity.pendingResumeCheck = true;
					}
					else
					{
						DocumentFile file = DocumentFile.fromTreeUri(activity,
								Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"));
						Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
						// 195 combines the read, write, persistable and prefix URI grant flags.
						intent.addFlags(195);
						// The initial-URI extra exists from SDK 26, so earlier versions open the
						// picker without a starting folder.
						if (sdkInt >= 26)
							intent.putExtra("android.provider.extra.INITIAL_URI", file.getUri());
						try
						{
							activity.startActivityForResult(intent, 102);
							// The ad skip and the guide screen come after the picker launch, so if
							// no picker app exists the launch throws before either runs and only
							// the error is logged.
							com.adtiny.core.AdManager.getInstance();
							com.adtiny.core.AdManager.skipNextAppOpenAd();
							Intent guideIntent = new Intent(activity, DataDocumentGuideDialogActivity.class);
							// 268435456 is FLAG_ACTIVITY_NEW_TASK.
							guideIntent.addFlags(268435456);
							activity.startActivity(guideIntent);
						}
						catch (ActivityNotFoundException e)
						{
							ScanJunkActivity.LOG.logError(null, e);
						}
					}
					// The dialog is dismissed on both SDK paths, even when the picker could not
					// start.
					dialog.dismissSafely(activity);
				}
				return;
			}
			case 19:
			{
				AppShareActivity.ShareAppDialogFragment dialog = (AppShareActivity.ShareAppDialogFragment) target;
				dialog.dismissSafely(dialog.getActivity());
				return;
			}
			case 20:
			{
				ChristmasSaleActivity activity = (ChristmasSaleActivity) target;
				new ChristmasSaleActivity.ExitDiscountDialogFragment().showWithTag(activity, "ConfirmExitDiscountDialogFragment");
				return;
			}
			case 21:
			{
				MainActivity.ExitDialogFragment dialog = (MainActivity.ExitDialogFragment) target;
				FragmentActivity activity = dialog.getActivity();
				// dismissSafely is called only while the dialog still has an activity.
				if (activity != null)
					dialog.dismissSafely(activity);
				return;
			}
			case 22:
			{
				Activity activity = (NotificationSettingActivity) target;
				activity.finish();
				return;
			}
			case 23:
			{
				Activity activity = (PrivacyActivity) target;
				activity.finish();
				return;
			}
			case 24:
			{
				SuggestRemoveAdsActivity activity = (SuggestRemoveAdsActivity) target;
				// Without a loaded product item, the click opens the license upgrade screen and
				// closes this one; with an item, the purchase starts here under the same source
				// name.
				if (activity.productItem == null)
				{
					AppLicenseUpgradeActivity.start(activity, "SuggestRemoveAds");
					activity.finish();
				}
				else
				{
					activity.getPresenter().startPurchase(activity.productItem, "SuggestRemoveAds");
				}
				return;
			}
			case 25:
			{
				Activity activity = (NotificationReminderDeveloperActivity) target;
				activity.finish();
				return;
			}
			case 26:
			{
				NetworkTrafficMainActivity activity = (NetworkTrafficMainActivity) target;
				new NetworkTrafficMainActivity.TrafficModeDialogFragment().showWithTag(activity, "TrafficModeDialogFragment");
				return;
			}
			case 27:
			{
				Activity activity = (TelsaRaMainActivity) target;
				activity.finish();
				return;
			}
			case 28:
			{
				PermissionManagerMainActivity activity = (PermissionManagerMainActivity) target;
				activity.finish();
				return;
			}
			default:
			{
				// Reached by every id not matched above, so the target must be a
				// ScreenCheckActivity.
				ScreenCheckActivity activity = (ScreenCheckActivity) target;
				// The click toggles: while the main view shows, it fades out and leaves the colour on
				// the whole screen; otherwise the main view comes back. Clicks during a fade are ignored.
				if (!activity.animating)
				{
					if (activity.mainVisible)
					{
						// The listener clears mainVisible and the animating flag after the fade.
						activity.animating = true;
						activity.mainView.animate().alpha(0.0F).setListener(new ScreenCheckResetListener(activity)).start();
					}
					else
					{
						activity.showMain(true);
					}
				}
				return;
			}
		}
	}

	public ClickListener(Object user, int i)
	{
		clickId = i;
		target = user;
	}
}
