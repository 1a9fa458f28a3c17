/*
 * Shows a fixed, non-cancelable guide dialog from a GuideBaseActivity and closes that activity
 * once the dialog goes away. The host's showGuideDialog creates and shows the fragment. The
 * fragment builds its dialog from one formatted HTML string and a title image, and its onDismiss
 * finishes the host.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.GuideBaseActivity;

import permission2.AdPlacementProvider;

public class MiuiAntiKilledGuideDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        MiuiAntiKilledGuideDialogFragment dialogFragment = new MiuiAntiKilledGuideDialogFragment();
        // Back presses and outside touches then neither close the dialog nor, through onDismiss,
        // finish the activity.
        dialogFragment.setCancelable(false);
        dialogFragment.showWithTag(this, "HowToDoDialogFragment");
    }

    public static class MiuiAntiKilledGuideDialogFragment extends CommonDialogFragment {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The app name from the shared guide info fills the string's format argument. The
            // result is parsed as HTML below, so markup in the resource is rendered rather than
            // shown literally.
            String message = getString(R.string.dialog_msg_miui_how_to_anti_killed_new,
                    AdPlacementProvider.getInstance().getGuideInfo().getAppName());
            Context context = getContext();
            DialogBuilder builder = new DialogBuilder(context);
            builder.titleImage = AppCompatResources.getDrawable(context, R.drawable.img_miui_anti_kill);
            builder.imageTitleHeightMode = 2;
            builder.setTitle(R.string.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            // getActivity returns null once the fragment is detached, and then there is no
            // activity to finish.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
