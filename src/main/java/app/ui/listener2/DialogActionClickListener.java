/*
 * Handles one button of several shared confirmation dialogs, switching on an action code fixed at
 * construction. It casts the stored CommonDialogFragment to the subclass that code expects. Cases
 * 0 to 4 each act on one dialog type: leaving the scan choice, closing the app lock screen,
 * opening a file in an external viewer, cancelling the SD card permission flow, or turning off the
 * junk reminder. Every other code is treated as the clean confirmation of the junk message screen,
 * which passes the selected files on from whichever adapter is showing.
 */
package app.ui.listener2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alsato.boost.antivirus.ui.activity.AntivirusEngineReadyActivity;
import com.alsato.boost.applock.ui.activity.AppLockMainActivity;
import com.alsato.boost.duplicatefiles.ui.activity.DuplicateFilesMainActivity;
import com.alsato.boost.emptyfolder.ui.activity.sd.RequireDocumentApiForSDCardActivity;
import com.alsato.boost.mireria.ui.activity.SuggestMireRiaActivity;
import com.alsato.boost.whatsappcleaner.ui.activity.WhatsGarriRenJunkMessageActivity;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import analytics.Analytics;

import alsato.antivirus.boost.applock.R;

import java.io.File;
import java.util.HashMap;

/**
 * Shares the scan-choice and SD card permission dialogs with ActionClickListener, which handles
 * their other button.
 */
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 4 have their own cases and any other value runs the default branch, so a code
     * that does not match the dialog's type fails at the cast.
     */
    public final int action;
    public final CommonDialogFragment dialog;

    public DialogActionClickListener(CommonDialogFragment dialogFragment, int choice) {
        this.action = choice;
        this.dialog = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                int defaultId = AntivirusEngineReadyActivity.DeepScanChoiceDialog.DEFAULT_ID;
                AntivirusEngineReadyActivity showActivity = (AntivirusEngineReadyActivity) ((AntivirusEngineReadyActivity.DeepScanChoiceDialog) dialog).getActivity();
                if (showActivity != null) {
                    // Passes false here, where ActionClickListener's branch for the same dialog
                    // passes true.
                    showActivity.openMainActivity(false);
                }
                break;
            case 1:
                int defaultId1 = AppLockMainActivity.GrantUsageAccessDialog.DEFAULT_VALUE;
                AppLockMainActivity activity = (AppLockMainActivity) ((AppLockMainActivity.GrantUsageAccessDialog) dialog).getActivity();
                if (activity != null) {
                    // Declining usage access finishes the app lock screen.
                    activity.finish();
                }
                break;
            case 2:
                int defaultId2 = DuplicateFilesMainActivity.FileInfoDialogFragment.ID;
                DuplicateFilesMainActivity.FileInfoDialogFragment fileInfoDialog = (DuplicateFilesMainActivity.FileInfoDialogFragment) dialog;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(268435456);
                String mimeType = fileInfoDialog.fileInfo.mimeType;
                // Fall back to any type when the MIME type is unknown
                String type = TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
                intent.setDataAndType(Uri.fromFile(new File(fileInfoDialog.fileInfo.filePath)), type);
                // Any failure to start a viewer, such as no app accepting the intent, is logged
                // and shown as a toast instead of propagating.
                try {
                    fileInfoDialog.startActivity(intent);
                } catch (Exception e) {
                    DuplicateFilesMainActivity.LOG7.error(null, e);
                    Toast.makeText(fileInfoDialog.getActivity(), fileInfoDialog.getString(R.string.toast_failed_open_file), 1).show();
                }
                break;
            // The permission flow ends by finishing the activity with RESULT_CANCELED, so the
            // caller sees it as declined.
            case 3:
                ((RequireDocumentApiForSDCardActivity.SdcardPermissionDialogFragment) dialog).getActivity().setResult(Activity.RESULT_CANCELED);
                ((RequireDocumentApiForSDCardActivity.SdcardPermissionDialogFragment) dialog).getActivity().finish();
                break;
            case 4:
                int defaultArg = SuggestMireRiaActivity.DisableMireRiaReminderDialogFragment.DEFAULT_ARG;
                final Context context = ((SuggestMireRiaActivity.DisableMireRiaReminderDialogFragment) dialog).getActivity();
                if (context != null) {
                    // Writes false to is_remind_clean_junk_enabled in the junk_clean preferences.
                    // The disable event is logged even when no editor was obtained, and nothing
                    // happens at all once the activity is gone.
                    SharedPreferences preferences = context.getSharedPreferences("junk_clean", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor;
                    if (preferences != null) {
                        editor = preferences.edit();
                    } else {
                        editor = null;
                    }
                    if (editor != null) {
                        editor.putBoolean("is_remind_clean_junk_enabled", false);
                        editor.apply();
                    }
                    Analytics analytics = Analytics.getInstance();
                    HashMap<String, String> analyticsMap = new HashMap<>();
                    analyticsMap.put("where", "JunkReminderPage");
                    analytics.logEvent("disable_junk_reminder", analyticsMap);
                }
                break;
            default:
                int defaultId3 = WhatsGarriRenJunkMessageActivity.ConfirmCleanDialogFragment.DEFAULT_VALUE;
                WhatsGarriRenJunkMessageActivity activity1 = (WhatsGarriRenJunkMessageActivity) ((WhatsGarriRenJunkMessageActivity.ConfirmCleanDialogFragment) dialog).getActivity();
                // Nothing is cleaned or logged when the dialog is no longer attached to its
                // activity.
                if (activity1 != null) {
                    // The grid (images, videos) or the list (other files) hands its groups and
                    // selection to the recycle step, and the event parameter names which.
                    if (activity1.isGridMode) {
                        activity1.getPresenter().showGroupedResults(activity1.fileAdapter.getGroups(), activity1.fileAdapter.getSelectedFiles());
                        Analytics.getInstance().logEvent("confirm_clean_whatsapp_messages", Analytics.AnalyticsParams.of("imageOrVideo"));
                    } else {
                        activity1.getPresenter().showGroupedResults(activity1.expandableAdapter.getGroups(), activity1.expandableAdapter.getAllSelectedFiles());
                        Analytics.getInstance().logEvent("confirm_clean_whatsapp_messages", Analytics.AnalyticsParams.of("files"));
                    }
                }
                break;
        }
    }
}
