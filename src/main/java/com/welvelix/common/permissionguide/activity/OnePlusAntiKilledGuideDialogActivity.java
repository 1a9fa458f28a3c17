/*
 * Shows a non-cancelable guide dialog with a two-part HTML message and a header laid out by a
 * custom layout that OnePlusDialogViewBinder fills in. It finishes the host activity when the
 * dialog is dismissed. showGuideDialog creates and shows the fragment. The fragment fetches the
 * shared guide info once and hands it to the binder, which applies it when the builder reports the
 * layout inflated.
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

public class OnePlusAntiKilledGuideDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        OnePlusAntiKilledGuideDialogFragment dialogFragment = new OnePlusAntiKilledGuideDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.showWithTag(this, "HowToDoDialogFragment");
    }

    public static class OnePlusAntiKilledGuideDialogFragment extends CommonDialogFragment {

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            GuideInfo guideInfo = AdPlacementProvider.getInstance().getGuideInfo();

            // Neither part takes the app name, so the guide info serves only the header binder
            // here. The "<br>" keeps the parts on separate lines after HTML parsing.
            String message = getString(R.string.dialog_msg_oneplus_how_to_anti_killed_1)
                    + "<br>"
                    + getString(R.string.dialog_msg_oneplus_how_to_anti_killed_2);
            DialogBuilder builder = new DialogBuilder(getContext());
            OnePlusDialogViewBinder viewBinder = new OnePlusDialogViewBinder(guideInfo);
            builder.customViewLayoutId = R.layout.dialog_title_anti_killed_oneplus;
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
            // Skipped when the fragment is no longer attached to an activity.
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
