/*
 * Hosts a single dialog about enabling the explorer on MIUI. RequireDocumentApiForSDCardActivity
 * starts it under request code 4 when the com.android.documentsui package is reported disabled or
 * missing. On an OK result the caller opens that package's app-details settings; on any other
 * result the caller finishes.
 */
package com.alsato.boost.emptyfolder.ui.activity.sd;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import app.activity.ProfileActivity;

import alsato.antivirus.boost.applock.R;

import app.ui.listener2.DialogClickHandler;

public class HowToEnableDocumentUIActivity extends ProfileActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        EnableExplorerForMiuiDialogFragment fragment = new EnableExplorerForMiuiDialogFragment();
        Bundle bundle1 = new Bundle();
        fragment.setArguments(bundle1);
        fragment.showWithTag(this, "EnableExplorerForMiuiDialogFragment");
    }

    public static class EnableExplorerForMiuiDialogFragment extends CommonDialogFragment {
        @Override
        @NonNull
        public final Dialog onCreateDialog(Bundle bundle) {
            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getActivity());
            builder.setTitle(R.string.dialog_title_enable_explorer_for_miui);
            builder.setMessage(R.string.dialog_msg_enable_explorer_for_miui);
            String positiveText = getString(R.string.got_it);
            // The got-it action goes through DialogClickHandler, built with this fragment and code
            // 6. Cancel gets no listener of its own.
            DialogClickHandler clickHandler = new DialogClickHandler(this, 6);
            builder.positiveText = positiveText;
            builder.positiveListener = clickHandler;
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            super.onDismiss(dialogInterface);
            // Any dismissal calls finishHostActivity, which ties the host activity's lifetime to
            // this dialog.
            finishHostActivity();
        }
    }
}
