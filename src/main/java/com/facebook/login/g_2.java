/*
 * Dispatches the button clicks of the app's confirmation and choice dialogs. The constructor fixes
 * a kind and a dialog fragment, and onClick switches on kind to run that one step. Most steps
 * first reach the fragment's host activity through getActivity and stop if it is null or of
 * another type. They then either hand a copy of the screen's current selection to its presenter,
 * or write a preference and refresh the screen. A kind with no case does nothing.
 */
package com.facebook.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.alvavel.ui.activity.PhotoRecycleBinActivity;
import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.appmanager.ui.presenter.AppManagerPresenter;
import com.alsato.boost.calvovia.ui.activity.ScreenshotRecycleBinActivity;
import com.alsato.boost.elvifen.model.FileInfo;
import com.alsato.boost.elvifen.ui.activity.ScanElviFenActivity;
import com.alsato.boost.main.ui.activity.NotificationSettingActivity;
import com.alsato.boost.main.ui.activity.developer.MiscInfoDebugActivity;
import com.alsato.boost.toolbar.service.ToolbarService;
import com.alsato.boost.toolbar.ui.activity.ToolbarSettingActivity;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import alsato.antivirus.boost.applock.R;
import analytics.Analytics;
import app.calvovia.ui.ConfirmCleanScreenshotsDialog;
import app.elvifen.ElviFenCallback;
import app.util2.DeviceUtils;
import util.AppUtils;

/**
 * The app's shared dialog-button listener (an obfuscation-leftover lambda bucket): kind picks the
 * step and target is the dialog fragment the button belongs to.
 */
public final class g_2 implements DialogInterface.OnClickListener {
    /**
     * The dialog fragment whose button was pressed, cast in each case to the type that case
     * expects; pairing a kind with a target of another type throws ClassCastException.
     */
    public final Object target;
    /**
     * Picks the case in onClick; kinds 1 and 7, like any value outside the listed cases, match
     * nothing.
     */
    public final int kind;

    public g_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 2: {
                // "Uninstall" confirmed: the selected apps are uninstalled one after another.
                FragmentActivity activity = ((AppManagerActivity.UninstallConfirmDialog) target).getActivity();
                // getActivity is null once the fragment is detached; instanceof also rejects null,
                // so no separate null check is needed.
                if (activity instanceof AppManagerActivity) {
                    AppManagerActivity appManagerActivity = (AppManagerActivity) activity;
                    ((AppManagerPresenter) appManagerActivity.getPresenter()).processPackages(new HashSet<String>(appManagerActivity.selectedPackages));
                }
                return;
            }
            case 3: {
                // Deleting the selected big files confirmed.
                ScanElviFenActivity activity = (ScanElviFenActivity) ((ScanElviFenActivity.ConfirmDeleteDialog) target).getActivity();
                if (activity != null) {
                    ((ElviFenCallback) activity.getPresenter()).showSelectedFiles(new HashSet(activity.elviFenAdapter.selectedFiles));
                }
                return;
            }
            case 4: {
                // "View" in the file info dialog opens the file in an app that can show it.
                ScanElviFenActivity.FileInfoDialog dialog = (ScanElviFenActivity.FileInfoDialog) target;
                Context context = dialog.getActivity();
                FileInfo fileInfo = dialog.fileInfo;
                // Without a host or a file there is nothing to open, so the click is dropped.
                if (context == null || fileInfo == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(DeviceUtils.getFileUri(context, new File(fileInfo.filePath), true), fileInfo.mimeType == null ? "*/*" : fileInfo.mimeType);
                // Lets the receiving app read the URI it is handed.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles the type; the toast replaces the crash
                    // startActivity would otherwise cause.
                    Toast.makeText(context, R.string.toast_failed_open_file, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 5: {
                // "Give up" the discount: the sale screen closes.
                FragmentActivity activity = ((androidx.fragment.app.Fragment) target).getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return;
            }
            case 6: {
                // Size threshold of the junk reminder picked; stored like the reminder frequency.
                NotificationSettingActivity activity = (NotificationSettingActivity) ((NotificationSettingActivity.SizeThresholdDialogFragment) target).getActivity();
                if (activity == null) {
                    return;
                }
                SharedPreferences prefs = activity.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
                if (prefs != null) {
                    // which is stored as the dialog gives it, for a list the position of the
                    // picked row: picking the third row stores 2, so the stored value follows the
                    // dialog's row order.
                    prefs.edit().putInt("size_threshold_junk_clean_reminder", which).apply();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("junk_clean_reminder_size_threshold", String.valueOf(which));
                Analytics.getInstance().sendEvent("click_junk_reminder_size_threshold", params);
                // Rebuilds the screen's rows after the write so the new threshold shows at once.
                activity.setupItems();
                return;
            }
            case 8: {
                // Developer screen: "Reset to 0" (0) or "Increase" (1) the launch count.
                MiscInfoDebugActivity activity = (MiscInfoDebugActivity) ((MiscInfoDebugActivity.LaunchCountDialogFragment) target).getActivity();
                if (activity == null) {
                    return;
                }
                SharedPreferences prefs = activity.getSharedPreferences("main", Context.MODE_PRIVATE);
                if (prefs != null) {
                    // which 0 resets the count; any other value adds one to the stored count, read
                    // as 0 when absent: a stored 4 becomes 5, a missing key becomes 1.
                    int launchTimes = which == 0 ? 0 : prefs.getInt("launch_times", 0) + 1;
                    prefs.edit().putInt("launch_times", launchTimes).apply();
                }
                // apply updates the in-memory preferences at once, so the refreshed info already
                // shows the new count.
                activity.showDebugInfo();
                return;
            }
            case 9: {
                // Deleting the selected recycled screenshots for good confirmed.
                ScreenshotRecycleBinActivity activity = (ScreenshotRecycleBinActivity) ((ScreenshotRecycleBinActivity.ConfirmDeleteDialogFragment) target).getActivity();
                if (activity != null) {
                    // Unlike the photo bin below, no selection is passed; deleteSelected takes no
                    // argument.
                    activity.getPresenter().deleteSelected();
                }
                return;
            }
            case 10: {
                // Cleaning the selected screenshots confirmed: the host screen does it.
                FragmentActivity activity = ((ConfirmCleanScreenshotsDialog) target).getActivity();
                // Only a host implementing OnConfirmListener can do the cleaning; with any other
                // host, or none, the button does nothing.
                if (activity instanceof ConfirmCleanScreenshotsDialog.OnConfirmListener) {
                    ((ConfirmCleanScreenshotsDialog.OnConfirmListener) activity).onConfirm();
                }
                return;
            }
            case 11: {
                // Deleting the selected recycled photos for good confirmed.
                PhotoRecycleBinActivity activity = (PhotoRecycleBinActivity) ((PhotoRecycleBinActivity.ConfirmDeleteDialogFragment) target).getActivity();
                if (activity == null || activity.adapter == null) {
                    return;
                }
                // Copied once and used both for the presenter and for the analytics count, so the
                // two agree.
                HashSet selected = new HashSet(activity.adapter.selectedPhotos);
                activity.getPresenter().showBlocked(selected);
                HashMap<String, String> params = new HashMap<>();
                // Only a range of the count is sent, not the exact number.
                params.put("range", AppUtils.formatCountRange(selected.size()));
                Analytics.getInstance().sendEvent("delete_similar_photos_in_recycle_bin", params);
                return;
            }
            case 12: {
                // "Turn off" the notification toolbar: saved, service stopped, toggle redrawn.
                ToolbarSettingActivity activity = (ToolbarSettingActivity) ((ToolbarSettingActivity.ConfirmDisableNotificationToolbarDialogFragment) target).getActivity();
                if (activity == null) {
                    return;
                }
                SharedPreferences prefs = activity.getSharedPreferences("toolbar", Context.MODE_PRIVATE);
                if (prefs != null) {
                    // The flag is written before the service stops, so the setting already reads
                    // off when the toggles are redrawn.
                    prefs.edit().putBoolean("notification_toolbar_enabled", false).apply();
                }
                activity.stopService(new Intent(activity, ToolbarService.class));
                activity.setupToggleList();
                return;
            }
        }
    }
}
