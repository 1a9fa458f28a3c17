/*
 * Shows a non-cancelable "how to" dialog with a descriptive message and two tap labels, hosted by
 * a guide activity. showGuideDialog copies the Message, TapOneWord and TapTwoWord intent extras
 * into fragment arguments under identical keys, and onCreateDialog reads them back to fill a
 * GuideContentView. Dismissing the dialog finishes the host activity, so closing the dialog also
 * closes the activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.CommonDialogFragment;

import ek.GuideContentRunnable;
import ek.GuideContentView;

import alsato.antivirus.boost.applock.R;

import app.ui.theme.GuideBaseActivity;

import app.util2.DensityUtils;

public class CommonAnimGuideTapAndEnableDialogActivity extends GuideBaseActivity {

    @Override
    public final void showGuideDialog() {
        String message = getIntent().getStringExtra("Message");
        String tapOneWord = getIntent().getStringExtra("TapOneWord");
        String tapTwoWord = getIntent().getStringExtra("TapTwoWord");

        TapAndEnableDialogFragment fragment = new TapAndEnableDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Message", message);
        bundle.putString("TapOneWord", tapOneWord);
        bundle.putString("TapTwoWord", tapTwoWord);
        fragment.setArguments(bundle);
        // Not cancelable, so back presses and taps outside the dialog leave it open.
        fragment.setCancelable(false);
        fragment.showWithTag(this, "CommonAnimGuideDialogFragment");
    }

    public static class TapAndEnableDialogFragment extends CommonDialogFragment<CommonAnimGuideTapAndEnableDialogActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            String message = bundle.getString("Message");
            String tapOneWord = bundle.getString("TapOneWord");
            String tapTwoWord = bundle.getString("TapTwoWord");

            // The content view is built from the host activity, and its layout must contain
            // tv_desc, tv_tap_one and tv_tap_two, or the setText calls below throw.
            GuideContentView guideContentView = new GuideContentView(getActivity());

            // Only the message is parsed as HTML; the two tap words are set as plain text.
            Spanned spanned = Html.fromHtml(message);
            TextView messageTv = guideContentView.findViewById(R.id.tv_desc);
            TextView firstMsgTv =  guideContentView.findViewById(R.id.tv_tap_one);
            TextView secondMsgTv =  guideContentView.findViewById(R.id.tv_tap_two);

            messageTv.setText(spanned);
            firstMsgTv.setText(tapOneWord);
            secondMsgTv.setText(tapTwoWord);

            // The height is fixed at 350 dp, converted to pixels for the current screen density;
            // the width matches the parent.
            guideContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(350.0F)));
            // Posting defers the runnable until the UI thread's queue reaches it, after this
            // method has returned the dialog.
            guideContentView.post(new GuideContentRunnable(guideContentView));

            CommonDialogFragment.DialogBuilder builder = new CommonDialogFragment.DialogBuilder(getContext());
            builder.setTitle(R.string.dialog_title_how_to_do);
            builder.customView = guideContentView;
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // getActivity can be null once the fragment is detached, so the finish is guarded.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
