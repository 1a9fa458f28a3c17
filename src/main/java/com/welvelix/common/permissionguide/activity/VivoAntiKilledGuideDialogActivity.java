/*
 * Shows a non-cancelable guide dialog with a two-part HTML message and a header that
 * VivoDialogViewBinder fills in, then finishes the host activity when the dialog is dismissed.
 * showGuideDialog creates and shows the fragment. onCreateDialog fetches the shared guide info,
 * passes it to the binder and sets up the builder with the custom layout, title and message.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.GuideBaseActivity;

import guide.GuideInfo;
import permission2.AdPlacementProvider;

public class VivoAntiKilledGuideDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        VivoAntiKilledGuideDialogFragment dialogFragment = new VivoAntiKilledGuideDialogFragment();
        // Back presses and outside touches do not dismiss the dialog, so onDismiss, and with it
        // the activity's finish, run only on other dismissal paths.
        dialogFragment.setCancelable(false);
        dialogFragment.showWithTag(this, "HowToDoDialogFragment");
    }

    public static class VivoAntiKilledGuideDialogFragment extends CommonDialogFragment {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            GuideInfo guideInfo = AdPlacementProvider.getInstance().getGuideInfo();

            // Neither part is formatted with the app name; "<br>" separates them once
            // Html.fromHtml parses the joined string.
            String message = getString(R.string.dialog_msg_vivo_how_to_anti_killed_1) + "<br>" +
                    getString(R.string.dialog_msg_vivo_how_to_anti_killed_2);
            DialogBuilder builder = new DialogBuilder(getContext());
            VivoDialogViewBinder viewBinder = new VivoDialogViewBinder(guideInfo);
            builder.customViewLayoutId = R.layout.dialog_title_anti_killed_vivo;
            builder.customViewListener = viewBinder;
            builder.imageTitleHeightMode = 2;
            builder.setTitle(R.string.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            // Skipped when the fragment has already been detached from its activity.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
