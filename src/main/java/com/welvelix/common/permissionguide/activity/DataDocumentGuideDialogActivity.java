/*
 * Shows a guide dialog built from a title, an illustration, a message and an OK button, hosted by
 * a guide activity. showGuideDialog creates DocumentGuideDialogFragment with no arguments, and
 * dismissing that dialog finishes the activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.GuideBaseActivity;

public class DataDocumentGuideDialogActivity extends GuideBaseActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void showGuideDialog() {
        // This fragment is left cancelable, the DialogFragment default, and gets no arguments.
        DocumentGuideDialogFragment fragment = new DocumentGuideDialogFragment();
        fragment.showWithTag(this, "DocumentGuideDialogFragment");
    }

    public static class DocumentGuideDialogFragment extends CommonDialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            FragmentActivity activity = getActivity();
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle(R.string.dialog_title_how_to_do);
            // The illustration is loaded through AppCompatResources, with the host activity as
            // context.
            builder.titleImage = AppCompatResources.getDrawable(activity, R.drawable.img_document_access_guide);
            builder.setMessage(R.string.dialog_msg_click_bottom_button);
            // The OK label comes from another library's resource class rather than from this
            // app's.
            builder.setPositiveButton(com.tapjoy.sdk.R.string.ok, null);
            return builder.create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // Null once the fragment has been detached; otherwise closing the dialog also finishes
            // the activity.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
