/*
 * Hosts the dialog offering to install a Google Play update already downloaded in flexible mode.
 * The positive button asks the update manager held by UpdateByGpController to complete the update.
 * Dismissing the dialog, whichever way, closes the host screen.
 */
package com.welvelix.common.appupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.DialogHostActivity;

/**
 * Opened by UpdateByGpController when a flexible Google Play update has finished downloading: the
 * user restarts the app to install it now, or leaves it for later. The screen closes with the
 * dialog.
 */
public class UpdateByGpFlexibleDialogActivity extends DialogHostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the dialog already shown, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            showDialogFragment(new UpdateDownloadedDialogFragment(), "UpdateDownloadedDialogFragment");
        }
    }

    /**
     * Asks Google Play to install the downloaded update, which restarts the app.
     */
    public static void completeUpdate() {
        UpdateByGpController controller = UpdateByGpController.instance;
        AppUpdateManager appUpdateManager = controller == null ? null : controller.appUpdateManager;
        // With no controller or no manager there is nothing to complete; the error is logged and
        // the click does nothing else.
        if (appUpdateManager == null) {
            UpdateByGpController.logger.logError("No update manager, cannot complete the update", null);
            return;
        }
        UpdateByGpController.logger.logDebugText("completeUpdate");
        appUpdateManager.completeUpdate();
    }

    public static class UpdateDownloadedDialogFragment extends CommonDialogFragment<UpdateByGpFlexibleDialogActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(requireContext());
            builder.setTitle(R.string.title_update_downloaded);
            builder.setMessage(R.string.msg_update_downloaded_restart);
            builder.setPositiveButton(R.string.btn_restart_to_update, (dialog, which) -> completeUpdate());
            // A null listener makes the button just dismiss the dialog, which onDismiss turns into
            // closing the screen.
            builder.setNegativeButton(R.string.not_now, null);
            return builder.create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            // Closes the host however the dialog went away, so the screen never stays open empty
            // behind it.
            finishHostActivity();
            super.onDismiss(dialog);
        }
    }
}
