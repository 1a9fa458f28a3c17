/*
 * Shows a non-cancelable guide dialog with a custom image title and a two-part HTML message,
 * hosted by a guide activity. The fragment fetches the shared GuideInfo once and hands it to a
 * view binder, which fills the title layout after it is inflated. Dismissing the dialog finishes
 * the activity.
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

public class HuaweiAntiKilledGuideDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        HuaweiAntiKilledDialogFragment fragment = new HuaweiAntiKilledDialogFragment();
        // Non-cancelable, so back presses and taps outside the dialog leave it open.
        fragment.setCancelable(false);
        fragment.showWithTag(this, "HowToDoDialogFragment");
    }

    public static class HuaweiAntiKilledDialogFragment extends CommonDialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            GuideInfo guideInfo = AdPlacementProvider.getInstance().getGuideInfo();

            // The two parts are joined with an HTML line break, which Html.fromHtml below turns
            // into a new line.
            String message = getString(R.string.dialog_msg_huawei_how_to_anti_killed_1) + "<br>" +
                    getString(R.string.dialog_msg_huawei_how_to_anti_killed_2);

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.customViewLayoutId = R.layout.dialog_title_anti_killed_huawei;
            // The same GuideInfo object reaches the binder, which styles views from
            // customViewLayoutId once that layout has been inflated.
            builder.customViewListener = new HuaweiAntiKilledViewBinder(guideInfo);
            builder.imageTitleHeightMode = 2;
            builder.setTitle(R.string.dialog_title_how_to_anti_killed);
            builder.message = Html.fromHtml(message);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            // The guard skips finish when the fragment is already detached from its activity.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
