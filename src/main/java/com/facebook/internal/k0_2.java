package com.facebook.internal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alsato.boost.appmanager.ui.activity.AppManagerActivity;
import com.alsato.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.alsato.boost.common.ui.activity.SuggestIgnoreBatteryActivity;
import com.alsato.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.alsato.boost.emptyfolder.ui.activity.EmptyFolderSettingsActivity;
import com.alsato.boost.main.ui.activity.AppLicenseUpgradeActivity;
import com.alsato.boost.main.ui.activity.ChristmasSaleActivity;
import com.alsato.boost.main.ui.activity.SuggestOneSaleActivity;

import java.util.HashMap;

import analytics.Analytics;
import app.calvovia.ui.ScreenshotPagerDialog;
import app.core.AppAdsManager;
import ui.card.AdCardView;

/**
 * The app's shared click listener (an obfuscation-leftover lambda bucket): kind picks the step and
 * target is the screen, dialog or view the step acts on.
 */
public final class k0_2 implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public k0_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Kinds without a case ignore the click.
        switch (kind) {
            case 9: {
                // Backup button: confirm the backup of the selected apps.
                AppManagerActivity activity = (AppManagerActivity) target;
                // With no selection nothing happens. The dialog gets only the count of the
                // selected apps, not the packages.
                if (activity.selectedPackages == null || activity.selectedPackages.isEmpty()) {
                    return;
                }
                AppManagerActivity.BackupConfirmDialog dialog = new AppManagerActivity.BackupConfirmDialog();
                Bundle args = new Bundle();
                args.putInt("BACKUP_APPS_COUNT", activity.selectedPackages.size());
                dialog.setArguments(args);
                dialog.showWithTag(activity, "backup_confirm_dialog");
                return;
            }
            case 10: {
                // "Allow" on the usage-access banner of the app list.
                Fragment fragment = (Fragment) target;
                FragmentActivity activity = fragment.getActivity();
                // The fragment may already be detached, and then the tap does nothing.
                if (activity != null) {
                    AppAdsManager.requestUsageAccess(activity);
                }
                return;
            }
            case 11: {
                // Edit the current clipboard text.
                ClipboardManagerActivity activity = (ClipboardManagerActivity) target;
                // With no current clip no dialog opens. The text travels as a fragment argument,
                // which survives the dialog's recreation.
                if (activity.currentClip == null) {
                    return;
                }
                ClipboardManagerActivity.EditClipContentDialog dialog = new ClipboardManagerActivity.EditClipContentDialog();
                Bundle args = new Bundle();
                args.putString("current_clip_content", activity.currentClip.text);
                dialog.setArguments(args);
                dialog.showWithTag(activity, "EditClipContentDialog");
                return;
            }
            case 12: {
                // "Remove ads" on the result-page ad card opens the upgrade screen.
                AdCardView cardView = (AdCardView) target;
                AppLicenseUpgradeActivity.start(cardView.context, "TaskResultAdCard");
                return;
            }
            case 13: {
                // Close icon of the ignore-battery-optimization suggestion: counts as canceled.
                SuggestIgnoreBatteryActivity.SuggestIgnoreBatteryDialogFragment dialog = (SuggestIgnoreBatteryActivity.SuggestIgnoreBatteryDialogFragment) target;
                FragmentActivity activity = dialog.getActivity();
                // A detached dialog ignores the tap: no event is sent and nothing is finished.
                if (activity == null) {
                    return;
                }
                // The order is dismiss, report, then finish the host activity, so closing the
                // suggestion also closes its screen.
                dialog.dismissSafely(activity);
                HashMap params = new HashMap();
                params.put("result", "canceled");
                params.put("from", "TaskResult");
                Analytics.getInstance().sendEvent("PER_IgnoreBattery", params);
                activity.finish();
                return;
            }
            case 15: {
                // Delete the selected duplicate files, after confirmation.
                DuplicateFilesMainActivity activity = (DuplicateFilesMainActivity) target;
                // The files are deleted only after the dialog's answer, not in this step.
                new DuplicateFilesMainActivity.ConfirmDeleteDialogFragment().showWithTag(activity, "ConfirmDeleteDialogFragment");
                return;
            }
            case 16: {
                // "Not now" on the Android/data access prompt: the option goes back off.
                ((EmptyFolderSettingsActivity.GrantPermissionDialogFragment) target).disableScanAndDismiss();
                return;
            }
            case 18: {
                // Try button of the sale screen buys the offer on show.
                ChristmasSaleActivity activity = (ChristmasSaleActivity) target;
                // With no offer picked, the tap does nothing.
                if (activity.selectedOffer != null) {
                    activity.getPresenter().startPurchase(activity.selectedOffer, activity.getPurchaseScene());
                }
                return;
            }
            case 21: {
                // Close icon of the one-time offer: back is disabled there, so leaving is confirmed.
                SuggestOneSaleActivity activity = (SuggestOneSaleActivity) target;
                new SuggestOneSaleActivity.ExitOfferDialogFragment().showWithTag(activity, "ExitOfferDialogFragment");
                return;
            }
            case 29: {
                // A tap on the open detail panel hides it again.
                ((ScreenshotPagerDialog) target).detailView.setVisibility(View.GONE);
                return;
            }
            case 17:
            case 20:
            case 27:
            case 28:
                // Title-bar back buttons: close the screen (each screen's finish() sets its
                // result and shows its exit ad).
                ((Activity) target).finish();
                return;
        }
    }
}
