/*
 * Shows a non-cancelable guide dialog whose message wording depends on the platform version, with
 * a header that OppoDialogViewBinder fills in. It finishes the host activity on dismissal.
 * onCreateDialog reads the app name from the shared guide info for both message parts and passes
 * the same guide info to the binder, which the builder calls once the custom layout is inflated.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.GuideBaseActivity;

import guide.GuideInfo;
import permission2.AdPlacementProvider;

public class OppoAntiKilledGuideDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        OppoAntiKilledGuideDialogFragment dialogFragment = new OppoAntiKilledGuideDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.showWithTag(this, "HowToDoDialogFragment");
    }

    public static class OppoAntiKilledGuideDialogFragment extends CommonDialogFragment {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            GuideInfo guideInfo = AdPlacementProvider.getInstance().getGuideInfo();
            String appName = guideInfo.getAppName();

            String message = getString(R.string.dialog_msg_oppo_how_to_anti_killed_1, appName) + "<br>";
            // The API level selects the second paragraph: below 26 the _2_1 text, from 26 on the
            // _2_2 text. On API 25, for example, the message is part 1, a "<br>", then _2_1, each
            // formatted with the app name.
            if (Build.VERSION.SDK_INT < 26) {
                message += getString(R.string.dialog_msg_oppo_how_to_anti_killed_2_1, appName);
            } else {
                message += getString(R.string.dialog_msg_oppo_how_to_anti_killed_2_2, appName);
            }

            DialogBuilder builder = new DialogBuilder(getContext());
            OppoDialogViewBinder viewBinder = new OppoDialogViewBinder(guideInfo);
            builder.customViewLayoutId = R.layout.dialog_title_anti_killed_oppo;
            builder.customViewListener = viewBinder;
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
            // getActivity returns null after detachment, and then nothing is finished.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
