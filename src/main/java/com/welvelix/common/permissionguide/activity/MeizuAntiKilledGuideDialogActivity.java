/*
 * Shows a non-cancelable guide dialog whose two-part HTML message names the app in both parts,
 * under a custom image title. The fragment reads GuideInfo once, uses its app name for both
 * strings and passes the same object to its view binder, which fills the title layout. Dismissing
 * the dialog finishes the host activity.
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

public class MeizuAntiKilledGuideDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        MeizuAntiKilledDialogFragment fragment = new MeizuAntiKilledDialogFragment();
        // Non-cancelable, so back presses and taps outside the dialog leave it open.
        fragment.setCancelable(false);
        fragment.showWithTag(this, "HowToDoDialogFragment");
    }

    public static class MeizuAntiKilledDialogFragment extends CommonDialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            GuideInfo guideInfo = AdPlacementProvider.getInstance().getGuideInfo();
            String appName = guideInfo.getAppName();

            // Both parts take the app name as their placeholder and are joined with an HTML line
            // break, so fromHtml renders them on separate lines.
            String message = getString(R.string.dialog_msg_meizu_how_to_anti_killed_1, appName) + "<br>" +
                    getString(R.string.dialog_msg_meizu_how_to_anti_killed_2, appName);

            DialogBuilder builder = new DialogBuilder(getContext());
            builder.customViewLayoutId = R.layout.dialog_title_anti_killed_meizu;
            // The binder receives the GuideInfo read above and uses it once customViewLayoutId has
            // been inflated.
            builder.customViewListener = new MeizuAntiKilledViewBinder(guideInfo);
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
            // getActivity is null after detachment, so finish is only called while the fragment is
            // attached.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
