/*
 * Host activity that shows a tip on enabling the camera permission in TipDialogFragment and ends
 * itself once that dialog goes away.
 */
package com.alsato.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import alsato.antivirus.boost.applock.R;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import app.ui.theme.GuideBaseActivity;

public class EnableCameraPermissionTipDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        TipDialogFragment fragment = new TipDialogFragment();
        fragment.showWithTag(this, "EnableCameraPermissionTipDialogFragment");
    }

    public static class TipDialogFragment extends CommonDialogFragment {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            DialogBuilder builder = new DialogBuilder(getContext());
            builder.setTitle(R.string.dialog_title_how_to_do);
            builder.setMessage(R.string.dialog_message_enable_camera_permission);
            builder.setPositiveButton(R.string.got_it, (dialog, which) -> finishHostActivity());
            return builder.create();
        }

        /**
         * Finishing here as well as in the button handler closes the host however the dialog is
         * dismissed, not only through the got-it button.
         */
        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            finishHostActivity();
        }
    }
}
